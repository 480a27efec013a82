/*
 * Runs a settings screen where one click handler serves the back button, logout, password and
 * mobile changes, and two protocol pages. Logout goes through a confirmation dialog built once in
 * initView. Confirming calls logoutViewModel.logout, and the logoutStatus observer then clears the
 * stored login state and global config, calls ActivityManage.finishAll and opens LoginActivity.
 * The bound mobile shown on screen is read from getUserInfo in initData and read again whenever a
 * true value arrives on the "fix_mobile" Bus channel.
 */
package com.dy.express.shipper.ui.activity

import android.app.Dialog
import android.view.View

import androidx.lifecycle.Observer

import com.dy.express.shipper.R
import com.dy.express.shipper.base.BaseVMActivity
import com.dy.express.shipper.utils.ActivityManage
import com.dy.express.shipper.utils.createDialog
import com.dy.express.shipper.utils.start
import com.dy.express.shipper.utils.core.bus.Bus
import com.dy.express.shipper.viewModel.LogoutViewModel
import com.orhanobut.logger.Logger
import kotlinx.android.synthetic.main.activity_setting_up.*
import kotlinx.android.synthetic.main.logout_dialog_layout.*

class SettingUpActivity : BaseVMActivity(), View.OnClickListener {

    lateinit var logoutViewModel : LogoutViewModel
    // Assigned only by initDialog from initView, so initView must run before the logout row can be
    // clicked.
    private lateinit var logoutDialog: Dialog

    override fun getLayout(): Int {
        return R.layout.activity_setting_up
    }

    override fun initView() {

        logoutViewModel = createViewModel<LogoutViewModel>()
        tvNavBackTopBarTitle.text = resources.getString(R.string.text_set_up)
        ivNavBackTopBar.setOnClickListener(this)
        llSetupLogout.setOnClickListener(this)
        llSetupFixPwd.setOnClickListener(this)
        llSetupFixMobile.setOnClickListener(this)
        tvUserServerProtocol.setOnClickListener(this)
        tvUserPrivacyProtocol.setOnClickListener(this)
        initDialog()
        // After logout, drop the session and return to the login screen
        logoutViewModel.logoutStatus.observe(this, Observer{
            // The emitted value is never inspected, so every emission of logoutStatus runs this
            // whole teardown.
            clearLoginState()
            clearGlobalConfig()
            ActivityManage.finishAll()
            start(LoginActivity::class.java)
        })
        // Only a true value refreshes the number from getUserInfo; false leaves the current text
        // unchanged.
        Bus.with<Boolean>("fix_mobile").observe(this, Observer {
            if(it) {
                val mobileStr = getUserInfo()?.member?.bind_mobile
                Logger.d("fix mobile = " + it + " = " + mobileStr)
                tvSettingMobile.text = mobileStr
            }
        })

    }

    override fun initData() {
        tvSettingMobile.text = getUserInfo()?.member?.bind_mobile

    }

    private fun initDialog() {
        logoutDialog = createDialog(this@SettingUpActivity, R.layout.logout_dialog_layout)
        logoutDialog.tvLogoutDialogCancel.setOnClickListener {
            logoutDialog.dismiss()
        }
        logoutDialog.tvLogoutDialogSure.setOnClickListener {
            logoutDialog.dismiss()
                // The request body is built by createBodyPart from an empty map, so logout sends
                // no fields.
                logoutViewModel.logout(createBodyPart(mutableMapOf()))
        }
    }

    override fun onClick(v: View?) {

        // A null view, or an id matched by no branch, falls through with no action.
        when(v?.id) {

            R.id.ivNavBackTopBar -> {
                finish()
            }

            R.id.llSetupLogout -> {
                logoutDialog.show()
            }

            R.id.llSetupFixPwd -> {
                // Users without a password set one through a verification code
                if(getUserInfo() != null )
                 if(getUserInfo()?.member?.is_password!!)  start(FixPwdActivity::class.java) else start(GetVerificationCodeActivity::class.java)
            }

            R.id.llSetupFixMobile -> {
                    start(FixMobileActivity::class.java)
            }

            R.id.tvUserServerProtocol -> {
                goWeb(0)
            }

            R.id.tvUserPrivacyProtocol -> {
                goWeb(1)
            }

        }
    }

    // A type of 0 picks the service protocol URL and title, and any other value picks the privacy
    // ones. Both reach WebViewActivity under the keys "webUrl" and "title".
    private fun goWeb(type : Int) {
        val url =
            if (type == 0) "https://protocol-web.example/protocol/software.html" else "https://protocol-web.example/protocol/privacy.html"
        val title =
            if (type == 0) resources.getString(R.string.text_server_protocol) else resources.getString(R.string.text_privacy)
        start(WebViewActivity::class.java, mapOf("webUrl" to url, "title" to title))
    }
}
