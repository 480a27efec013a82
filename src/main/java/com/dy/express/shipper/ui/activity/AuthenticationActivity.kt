/*
 * Offers a choice between the two authentication types. The activity is the single click listener
 * for the back icon and both option rows, and onClick routes by view id. It loads nothing, so
 * initData is empty.
 */
package com.dy.express.shipper.ui.activity

import android.view.View
import com.dy.express.shipper.R
import com.dy.express.shipper.base.BaseActivity
import com.dy.express.shipper.utils.start
import kotlinx.android.synthetic.main.activity_authentication.*

/**
 * 认证类型
 */
class AuthenticationActivity : BaseActivity(), View.OnClickListener {
    override fun initView() {
        tvNavBackTopBarTitle.text = resources.getString(R.string.text_auth)
        ivNavBackTopBar.setOnClickListener(this)
        llAuthFirm.setOnClickListener(this)
        llAuthNom.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // v is nullable; a null view or an unlisted id matches no branch and does nothing.
        when(v?.id) {
            R.id.ivNavBackTopBar -> {
                finish()
            }
            R.id.llAuthFirm -> {
                start(FirmAuthActivity::class.java)
            }
            R.id.llAuthNom -> {
                start(NomAuthActivity::class.java)
            }
        }
    }

    override fun getLayout(): Int = R.layout.activity_authentication

    override fun initData() {
    }
}
