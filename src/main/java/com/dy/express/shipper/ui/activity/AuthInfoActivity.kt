/*
 * Shows the current account's authentication details. initView creates the view model and
 * subscribes to authDetailBean, and initData requests the detail. For each bean emitted, the
 * observer sets the status icon, name, ID line and creation time.
 */
package com.dy.express.shipper.ui.activity

import androidx.lifecycle.Observer
import com.dy.express.shipper.R
import com.dy.express.shipper.base.BaseVMActivity
import com.dy.express.shipper.utils.core.longTimeFormatter
import com.dy.express.shipper.viewModel.AuthViewModel
import kotlinx.android.synthetic.main.activity_auth_info.*

class AuthInfoActivity : BaseVMActivity() {
    private lateinit var authViewModel: AuthViewModel

    override fun initView() {
        authViewModel = createViewModel()

        tvNavBackTopBarTitle.text = resources.getString(R.string.text_auth_info)
        ivNavBackTopBar.setOnClickListener { finish() }

        authViewModel.authDetailBean.observe(this, Observer {
            // Only status codes 1, 2, -1 and -3 choose an icon; any other value leaves the icon as
            // it was.
            when(it.auth_status) {
                1 -> {
                    ivAuthStatus.setImageResource(R.drawable.ic_auth_ing)
                }
                2 -> {
                    ivAuthStatus.setImageResource(R.drawable.ic_auth_success)
                }
                -1 -> {
                    ivAuthStatus.setImageResource(R.drawable.ic_auth_refuse)
                }
                -3 -> {
                    ivAuthStatus.setImageResource(R.drawable.ic_auth_overdue)
                }
            }

            // Type 1 uses the personal name, and every other type falls back to the enterprise
            // contact name.
            tvAuthInfoRealName.text = if(it.auth_type == 1) it.user_name else it.ent_contact_user_name
            // Unlike the name, only types 1 and 2 set this line; any other type leaves the title
            // and value unchanged.
            when (it.auth_type) {
                1 -> {
                    tvAuthIdCardTitle.text = "身份证"
                    tvAuthIdCard.text = it.idcard_number
                }
                2 -> {
                    tvAuthIdCardTitle.text = "联系电话"
                    tvAuthIdCard.text = it.ent_contact_mobile
                }
            }
            // create_time is in seconds and the formatter expects milliseconds, so 1500 becomes
            // 1,500,000.
            tvAuthCreateTime.text = longTimeFormatter(it.create_time.toLong() * 1000)
        })
    }

    override fun initData() {
        authViewModel.getAuthDetail(createQueryParams(mutableMapOf()))
    }

    override fun getLayout(): Int = R.layout.activity_auth_info
}
