/*
 * Profile tab fragment. initView wires the clicks, observes the auth status and the "fix_mobile"
 * bus event, and builds the contact dialog; initData fills the mobile, avatar and name from the
 * stored user info. Tapping auth info shows loading and requests the status. The observer or
 * onError hides the loading view, and the observer routes by status. Tapping contact opens the
 * dialog. Confirming reads the service phone from the global config, rejects an empty value, asks
 * for CALL_PHONE, then dials.
 */
package com.dy.express.shipper.ui.fragment

import android.Manifest
import android.app.Dialog
import android.view.View
import android.widget.TextView

import androidx.lifecycle.Observer

import com.dy.express.shipper.App
import com.dy.express.shipper.R
import com.dy.express.shipper.base.BaseVMFragment
import com.dy.express.shipper.ui.activity.AboutOursActivity
import com.dy.express.shipper.ui.activity.AddressManageActivity
import com.dy.express.shipper.ui.activity.AuthInfoActivity
import com.dy.express.shipper.ui.activity.AuthenticationActivity
import com.dy.express.shipper.ui.activity.FeedBackActivity
import com.dy.express.shipper.ui.activity.SettingUpActivity
import com.dy.express.shipper.utils.ImageOptions
import com.dy.express.shipper.utils.createCancelConfirm
import com.dy.express.shipper.utils.loadImage
import com.dy.express.shipper.utils.start
import com.dy.express.shipper.utils.core.PermissionListener
import com.dy.express.shipper.utils.core.bus.Bus
import com.dy.express.shipper.utils.core.callMobile
import com.dy.express.shipper.utils.core.rePermissions
import com.dy.express.shipper.utils.ext.showToast
import com.dy.express.shipper.viewModel.AuthStatusViewModel
import kotlinx.android.synthetic.main.mine_fragment_layout.*

class MineFragment : BaseVMFragment(), View.OnClickListener {

    // Created in initView; onClick's auth-info branch relies on that having happened.
    private lateinit var authStatusViewModel: AuthStatusViewModel

    // The dialog and its three text views are lateinit and set only in initHintDialog, so the
    // contact click needs initView to have run.
    private lateinit var hintDialog: Dialog
    private lateinit var tvConfirmContent: TextView
    private lateinit var tvConfirmCancel: TextView
    private lateinit var tvConfirmSure: TextView

    override fun getLayout(): Int = R.layout.mine_fragment_layout

    override fun initView() {

        authStatusViewModel = createViewModel<AuthStatusViewModel>()

        llMineAuthenticationInfo.setOnClickListener(this)
        llMineAuthenticationAm.setOnClickListener(this)
        llMineAuthenticationFeedBack.setOnClickListener(this)
        iconMineSetting.setOnClickListener(this)
        llMineContact.setOnClickListener(this)
        llMineAboutUs.setOnClickListener(this)

        // The status values -2 and -3 both open AuthenticationActivity, and every other value
        // opens AuthInfoActivity, so each response navigates somewhere.
        authStatusViewModel.authStatusBean.observe(this, Observer {
            hideLoadingView()
            if (it.auth_status == -2 || it.auth_status == -3) {
                start(AuthenticationActivity::class.java)
            } else {
                start(AuthInfoActivity::class.java)
            }
        })

        // A changed bound mobile is re-read from the stored user, as SettingUpActivity does.
        Bus.with<Boolean>("fix_mobile").observe(this, Observer {
            // Only a true event refreshes the text; false is ignored, and a missing user or member
            // sets the text to null.
            if (it) tvMineMobile.text = getUserInfo()?.member?.bind_mobile
        })

        initHintDialog()
    }

    /**
     * 初始化弹窗
     */
    private fun initHintDialog() {
        // `activity!!` throws if the fragment is not attached when initView runs.
        hintDialog = createCancelConfirm(activity!!, R.layout.hint_dialog_layout)
        // Each `!!` throws if hint_dialog_layout lacks that id.
        tvConfirmContent = hintDialog.findViewById(R.id.tvConfirmContent)!!
        tvConfirmCancel = hintDialog.findViewById(R.id.tvConfirmCancel)!!
        tvConfirmSure = hintDialog.findViewById(R.id.tvConfirmSure)!!

        tvConfirmContent.text = "\u786e\u5b9a\u8981\u8054\u7cfb\u5ba2\u670d\u5417\uff1f"

        tvConfirmCancel.setOnClickListener {
            hintDialog.dismiss()
        }
        tvConfirmSure.setOnClickListener {
            hintDialog.dismiss()
            // The dialog closes before dialing. A missing config or phone stays null through the
            // `?.` chain, so contactMobile shows its toast instead.
            contactMobile(getGlobalConfig()?.config_service_tel?.toString())
        }
    }

    // Also hides the loading view shown by the auth-info click, so a failed request does not leave
    // it on screen.
    override fun onError() {
        super.onError()
        hideLoadingView()
    }

    override fun initData() {
        // A null user, member or field leaves the matching view empty, and the avatar then shows
        // the ic_user_head placeholder.
        val userInfo = getUserInfo()
        tvMineMobile.text = userInfo?.member?.bind_mobile
        cirMine.loadImage(
            userInfo?.member?.avatar_url, options = ImageOptions().apply {
                placeholder = R.drawable.ic_user_head
            })
        tvMineName.text = userInfo?.member?.user_name
    }

    /**
     * 联系平台
     */
    private fun contactMobile(mobile: String?) {
        // Both null and "" return early with a toast, before any permission is requested.
        if (mobile.isNullOrEmpty()) {
            App.mInstance.showToast("\u6682\u65e0\u8054\u7cfb\u65b9\u5f0f\u54e6~")
            return
        }
        // Passes one permission group that holds only CALL_PHONE. Only onSuccess is overridden, so
        // a denial does nothing here.
        rePermissions(
            activity!!,
            arrayOf(arrayOf(Manifest.permission.CALL_PHONE)),
            object : PermissionListener {
                override fun onSuccess() {
                    // Reads `activity!!` again when the callback fires, so it throws if the
                    // fragment has been detached by then.
                    callMobile(mobile, activity!!)
                }
            }
        )
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.llMineContact -> {
                hintDialog.show()
            }
            R.id.iconMineSetting -> {
                start(SettingUpActivity::class.java)
            }
            R.id.llMineAuthenticationAm -> {
                start(AddressManageActivity::class.java)
            }
            R.id.llMineAboutUs -> {
                start(AboutOursActivity::class.java)
            }
            R.id.llMineAuthenticationFeedBack -> {
                start(FeedBackActivity::class.java)
            }
            R.id.llMineAuthenticationInfo -> {
                showLoadingView()
                authStatusViewModel.getAuthStatus(createQueryParams(mutableMapOf()))
            }
        }
    }

    companion object {
        /**
         * Returns a new fragment with no arguments; the user data is loaded later in initData.
         */
        fun newInstance(): MineFragment {
            return MineFragment()
        }
    }
}
