/*
 * Runs the login screen, which offers a phone-plus-SMS-code mode and a phone-plus-password mode
 * chosen by isCodeLogin. Clicks go through onClick, which switches panels and clears the inputs,
 * requests a code and starts a 60-second countdown, or validates the input and passes a body from
 * buildBody to LoginViewModel. The screen observes both view models: results of sending a code
 * appear as toasts, and a true login result opens MainActivity and closes this screen. The mutable
 * fields hold the last input read and are shared by onClick and buildBody.
 */
package com.dy.express.shipper.ui.activity

import android.os.CountDownTimer
import android.view.View
import com.dy.express.shipper.App
import com.dy.express.shipper.R
import com.dy.express.shipper.base.BaseVMActivity
import com.dy.express.shipper.utils.SystemUtil
import com.dy.express.shipper.utils.core.regexPhone
import com.dy.express.shipper.utils.ext.hideSoftInput
import com.dy.express.shipper.utils.ext.showToast
import com.dy.express.shipper.utils.start
import com.dy.express.shipper.viewModel.LoginViewModel
import com.dy.express.shipper.viewModel.VerificationCodeViewModel
import kotlinx.android.synthetic.main.activity_login.*
import okhttp3.RequestBody

/**
 *-----------------------------------------------------------------------
 * @Desc :登录
 *-----------------------------------------------------------------------
 */
class LoginActivity : BaseVMActivity(), View.OnClickListener {
    /**
     * These four hold the values last read from the inputs; onClick fills them just before
     * validation and buildBody sends them.
     */
    private var mobile: String = ""
    private var code: String = ""
    private var account: String = ""
    private var pwd: String = ""

    private lateinit var loginViewModel: LoginViewModel
    private lateinit var verificationCodeViewModel: VerificationCodeViewModel

    override fun getLayout(): Int {
        return R.layout.activity_login
    }

    override fun initView() {
        // Both view models must exist before the observers below are registered, since lateinit
        // access before this point would throw.
        verificationCodeViewModel = createViewModel()
        loginViewModel = createViewModel()
        tvLogin.setOnClickListener(this)
        tvLoginPwdOrCount.setOnClickListener(this)
        tvLoginVcodeLogin.setOnClickListener(this)
        tvLoginForgetOldPwd.setOnClickListener(this)
        tvLoginVerCode.setOnClickListener(this)
        ivLoginExit.setOnClickListener(this)

        verificationCodeViewModel.success.observe(this, {
            showToast(it.msg)
        })

        // Only a true result navigates away; a false result leaves this screen in place.
        loginViewModel.loginResult.observe(this, {
            if (it) {
                hideLoadingView()
                start(MainActivity::class.java)
                finish()
            }
        })
    }

    override fun initData() {
    }

    /**
     * Clears both modes' fields and inputs so values typed in one mode are not sent after
     * switching to the other.
     */
    private fun resetText() {
        mobile = ""
        code = ""
        pwd = ""
        account = ""
        etLoginCount.setText(account)
        etLoginMobile.setText(mobile)
        etLoginVerCode.setText(code)
        etLoginPwd.setText(pwd)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvLoginPwdOrCount -> {
                // 用户名密码登录
                ilLoginPwd.visibility = View.VISIBLE
                ilLoginVerCode.visibility = View.GONE
                // 切换登录后清空值
                isCodeLogin = false
                resetText()
            }
            R.id.tvLoginVcodeLogin -> {
                // 验证码登录
                ilLoginPwd.visibility = View.GONE
                ilLoginVerCode.visibility = View.VISIBLE
                isCodeLogin = true
                resetText()

            }
            R.id.tvLoginForgetOldPwd -> {
                // 忘记密码 or 验证码: the number typed so far goes along for a logged-out user
                start(GetVerificationCodeActivity::class.java, mapOf(
                    "mobile" to (if (isCodeLogin) etLoginMobile else etLoginCount).text.toString()
                ))
            }
            R.id.tvLoginVerCode -> {
                // 获取验证码
                mobile = etLoginMobile.text.toString()
                // Validation comes before the button is disabled and the timer starts, so an
                // invalid number leaves the button usable.
                if (!mobile.regexPhone()) {
                    showToast("请输入正确的手机号")
                    return
                }
                tvLoginVerCode.hideSoftInput()
                // The button stays disabled until the countdown's onFinish re-enables it, which
                // blocks repeat requests for 60 seconds whatever the send result is.
                tvLoginVerCode.isEnabled = false
                verificationCodeViewModel.sendVerCode(
                    createBodyPart(
                        mutableMapOf(
                            "mobile" to mobile,
                            "type" to "3"
                        )
                    )
                )
                // 启动倒计时
                countDownTimer.start()
            }
            R.id.tvLogin -> {
                // 登录
                if (isCodeLogin) {
                    mobile = etLoginMobile.text.toString()
                    code = etLoginVerCode.text.toString()
                    if (mobile.isEmpty() || code.isEmpty()) {
                        showToast("请输入手机号或验证码~")
                        return
                    }
                    if (!mobile.regexPhone()) {
                        showToast("请输入正确的手机号")
                        return
                    }
                } else {
                    account = etLoginCount.text.toString()
                    pwd = etLoginPwd.text.toString()
                    if (account.isEmpty() || pwd.isEmpty()) {
                        showToast("请输入手机号或密码~")
                        return
                    }
                    if (!account.regexPhone()) {
                        showToast("请输入正确的手机号")
                        return
                    }
                }
                // The loading view appears only after every check for the current mode has passed.
                showLoadingView()
                if (isCodeLogin) {
                    loginViewModel.verCodeLogin(buildBody())
                } else {
                    loginViewModel.pwdLogin(buildBody())
                }
            }
            R.id.ivLoginExit -> {
                // 退出登录页面
                finish()
            }
        }
    }

    /**
     * Reads the fields that onClick has just validated, so call it only after they are assigned.
     * In password mode, account is sent under the "mobile" key.
     */
    private fun buildBody(): Map<String, RequestBody> {
        // The credential key depends on the mode: code mode with code 1234 sends sms_code=1234,
        // and password mode sends the password under password.
        return createBodyPart(
            mutableMapOf(
                "device_name" to SystemUtil.systemDevice,
                "device_width" to SystemUtil.getScreenWidth(App.mInstance).toString(),
                "device_height" to SystemUtil.getScreenHeight(App.mInstance).toString(),
                "device_system" to "2",
                "device_version" to SystemUtil.systemVersion,
                "device_uuid" to SystemUtil.getUUid().toString(),
                "device_imei" to getOnlyId(),
                "mobile" to if (isCodeLogin) mobile else account,
                (if (isCodeLogin) "sms_code" else "password") to (if (isCodeLogin) code else pwd)
            )
        )
    }

    // 倒计时
    private val countDownTimer = object : CountDownTimer(1000 * 60, 1000) {
        // The timer runs for 60,000 ms with a tick every 1,000 ms; when it ends, the code button
        // works again and shows its original label.
        override fun onFinish() {
            // 结束
            tvLoginVerCode.isEnabled = true
            tvLoginVerCode.text = "获取验证码"
        }

        override fun onTick(millisUntilFinished: Long) {
            // 正在倒计时
            val second = (millisUntilFinished / 1000) % 60
            tvLoginVerCode.text = "${second}\bs后重新获取"
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops further ticks from updating views after the screen is gone.
        countDownTimer.cancel()
    }

    /**
     * Defaults to code mode until the user switches; onClick and buildBody both branch on it.
     */
    private var isCodeLogin = true
}
