/*
 * Changes the bound mobile number in two steps: a code is requested for the new number, then the
 * code and the new number are submitted together. initData stores the current number in mobile so
 * the send step can reject an unchanged number. On success, the cached user info is updated with
 * newMobile, a "fix_mobile" event is sent on Bus, and the screen closes. A 60-second
 * CountDownTimer keeps the send button disabled and shows the seconds left until it enables the
 * button again.
 */
package com.dy.express.shipper.ui.activity

import android.os.CountDownTimer
import android.view.View

import androidx.lifecycle.Observer

import com.dy.express.shipper.R
import com.dy.express.shipper.base.BaseVMActivity
import com.dy.express.shipper.utils.core.bus.Bus
import com.dy.express.shipper.utils.ext.showToast
import com.dy.express.shipper.viewModel.FixMobileViewModel

import kotlinx.android.synthetic.main.activity_fix_mobile.*

class FixMobileActivity : BaseVMActivity(), View.OnClickListener {

    private var mobile = ""
    private var newMobile = ""
    private lateinit var fixMobileViewModel: FixMobileViewModel
    // Ticks once a second for 60 seconds. For example, 42900 ms left gives 42900 / 1000 = 42, so
    // the label shows 42.
    private val countDownTimer = object : CountDownTimer(60 * 1000L, 1000L) {
        override fun onTick(millisUntilFinished: Long) {
            val s = millisUntilFinished / 1000 % 60
            tvFixMobileGetVcode.text = "${s}\bs后重新获取"
        }

        // Enables the send button again only when the countdown ends, so at most one code request
        // can be made per 60 seconds.
        override fun onFinish() {
            tvFixMobileGetVcode.isEnabled = true
            tvFixMobileGetVcode.text = "获取验证码"
        }
    }

    override fun initView() {
        fixMobileViewModel = createViewModel()

        tvFixMobileGetVcode.setOnClickListener(this)
        tvFixMobileSure.setOnClickListener(this)
        ivNavBackTopBar.setOnClickListener(this)

        // Only shows the server message; the countdown is already running whatever the reply.
        fixMobileViewModel.sendCode.observe(this, Observer {
            showToast(this@FixMobileActivity,it.msg)
        })

        // newMobile holds the text from the last tap, and that value is written into the cached
        // user info. The Bus event lets other screens react to the new number.
        fixMobileViewModel.fixMobile.observe(this, Observer {
            val userInfo = getUserInfo()
            userInfo?.member?.bind_mobile = newMobile
            updateUserInfo(userInfo!!)
            Bus.send<Boolean>("fix_mobile",true)
            hideLoadingView()
            showToast(this@FixMobileActivity,it.msg)
            this.finish()
        })


    }

    override fun initData() {
        if (getUserInfo() != null) {
            // This is set only when user info is cached; otherwise mobile stays empty.
            mobile = getUserInfo()?.member?.bind_mobile!!
            tvFixMobileNo.text = mobile
        }
    }


    override fun onClick(v: View?) {
        // Both inputs are read on every click, including the back button, so newMobile holds the
        // latest text when the fixMobile observer uses it.
        newMobile = etFixMobileNewMobile.text.toString()
        val smsCode = etFixMobileCode.text.toString()
        when (v?.id) {
            R.id.tvFixMobileGetVcode -> {
                when {
                    newMobile.isEmpty() -> {
                        showToast(this@FixMobileActivity, "请输入新手机号")
                    }
                    newMobile == mobile -> {
                        showToast(this@FixMobileActivity, "请输入和绑定手机号不一致的手机号")
                    }
                    else -> {
                        // The button is disabled and the countdown started before the request is
                        // sent, so repeated taps cannot send again until onFinish.
                        tvFixMobileGetVcode.isEnabled = false
                        countDownTimer.start()
                        fixMobileViewModel.fixMobileSendCode(
                            createBodyPart(
                                mutableMapOf(
                                    "mobile" to newMobile
                                )
                            )
                        )
                    }
                }
            }
            R.id.tvFixMobileSure -> {
                when {
                    newMobile.isEmpty() -> {
                        showToast(this@FixMobileActivity, "请输入新手机号")
                    }
                    smsCode.isEmpty() -> {
                        showToast(this@FixMobileActivity, "请输入验证码")
                    }
                    else -> {
                        // This loading view is hidden by the fixMobile observer.
                        showLoadingView()
                        fixMobileViewModel.fixMobile(
                            createBodyPart(
                                mutableMapOf(
                                    "sms_code" to smsCode,
                                    "mobile" to newMobile
                                )
                            )
                        )
                    }
                }
            }
            R.id.ivNavBackTopBar -> {
                this.finish()
            }
        }
    }

    override fun getLayout(): Int {
        return R.layout.activity_fix_mobile
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops further ticks from updating the view after the activity is destroyed.
        countDownTimer.cancel()
    }


}
