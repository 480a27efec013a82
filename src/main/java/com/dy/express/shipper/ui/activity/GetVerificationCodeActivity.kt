/*
 * Requests an SMS verification code and forwards what the user types to FixPwdActivity. The mobile
 * getter decides who the code is for: a stored user, whose bound number is displayed, or the
 * number passed in from login. Tapping the code button disables it, asks the view model to send a
 * code, and runs a 60-second countdown that enables it again. A result on fixPwdByCode reveals the
 * mobile row. FixPwdActivity closes this screen after a successful change.
 */
package com.dy.express.shipper.ui.activity

import android.os.CountDownTimer
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.lifecycle.Observer
import com.dy.express.shipper.R
import com.dy.express.shipper.base.BaseVMActivity
import com.dy.express.shipper.utils.start
import com.dy.express.shipper.utils.ext.showToast
import com.dy.express.shipper.viewModel.VerificationCodeViewModel
import com.dy.express.shipper.widget.IconFontTextView

class GetVerificationCodeActivity : BaseVMActivity(), View.OnClickListener {

    /**
     * Nullable so onDestroy can drop it; every use goes through a safe call.
     */
    private var verificationCodeViewModel: VerificationCodeViewModel? = null

    /** With no user stored, the number LoginActivity hands on; else null (the server knows the user). */
    private val mobile: String? get() = if (getUserInfo() == null) intent.getStringExtra("mobile") else null

    override fun getLayout(): Int {
        return R.layout.activity_get_verification_code
    }

    override fun initView() {
        verificationCodeViewModel = createViewModel<VerificationCodeViewModel>()
        findViewById<IconFontTextView>(R.id.ivNavBackTopBar).setOnClickListener(this)
        findViewById<TextView>(R.id.tvGetVcodeCode).setOnClickListener(this)
        findViewById<TextView>(R.id.tvGetVcodeNext).setOnClickListener(this)
        verificationCodeViewModel?.fixPwdByCode?.observe(this, Observer {
            showToast(this, it.msg)
            val llGetVerCodeMobile = findViewById<LinearLayout>(R.id.llGetVerCodeMobile)
            llGetVerCodeMobile.visibility = View.VISIBLE
        })

    }

    override fun initData() {
        if (getUserInfo() != null) {
            findViewById<TextView>(R.id.tvGetVerCodeMobile).text =
                getUserInfo()?.member?.bind_mobile
        } else {
            findViewById<TextView>(R.id.tvGetVerCodeMobile).text = mobile
        }
    }

    override fun onClick(view: View?) {
        if (view?.id == R.id.ivNavBackTopBar) {
            finish()
        }
        if (view?.id == R.id.tvGetVcodeCode) {
            // Disabled before the request so repeated taps during the countdown send nothing more;
            // only onFinish enables it again.
            findViewById<TextView>(R.id.tvGetVcodeCode).isEnabled = false
            // Logged in, the body is empty; logged out, it names the mobile from the login screen.
            verificationCodeViewModel?.fixPwdByVerCode(
                createBodyPart(mobile?.let { mutableMapOf("mobile" to it) } ?: mutableMapOf())
            )
            countDownTimer.start()
        }
        if (view?.id == R.id.tvGetVcodeNext) {
            val edGetVerCode = findViewById<AppCompatEditText>(R.id.etGetVerCode)
            val verCode = edGetVerCode.text.toString()
            // An empty code stops here with a toast, and FixPwdActivity is not started.
            if (verCode.isEmpty()) {
                showToast(this, "请填写验证码~")
                return
            }
            start(
                this, FixPwdActivity::class.java, mapOf(
                    "code" to findViewById<AppCompatEditText>(R.id.etGetVerCode).text.toString(),
                    "mobile" to mobile
                )
            )
        }
    }

    /**
     * Runs 60000 ms in total and ticks every 1000 ms, updating the button label each second.
     */
    private var countDownTimer = object : CountDownTimer(60000, 1000) {
        //倒计时控制为60s
        override fun onFinish() {
            findViewById<TextView>(R.id.tvGetVcodeCode).isEnabled = true
            findViewById<TextView>(R.id.tvGetVcodeCode).text = "获取验证码"
        }

        override fun onTick(millisUntilFinished: Long) {
            // For example, 45300 ms left gives 45300 / 1000 = 45, and 45 % 60 = 45. Because values
            // stay below 60, the modulo leaves them unchanged.
            val s: Long = millisUntilFinished / 1000 % 60
            findViewById<TextView>(R.id.tvGetVcodeCode).text = "${s}\bs后重新获取"
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops onTick and onFinish from calling findViewById on a destroyed activity.
        countDownTimer.cancel()
        verificationCodeViewModel = null;
    }

}
