/*
 * Lets the user either change the login password with the old one or set a new one with an SMS
 * code, depending on whether a "code" extra came in. initView reads that code, shows one of two
 * input sections and a matching title, and observes the view model's result. onClick uses
 * whichever section is visible to check the fields with regexPwd, build a body with
 * createBodyPart, and call one of the two view model requests. The forget-password link hands off
 * to GetVerificationCodeActivity, which starts this screen again with a code.
 */
package com.dy.express.shipper.ui.activity

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.lifecycle.Observer
import com.dy.express.shipper.R
import com.dy.express.shipper.base.BaseVMActivity
import com.dy.express.shipper.utils.ActivityManage
import com.dy.express.shipper.utils.core.regexPwd
import com.dy.express.shipper.utils.ext.showToast
import com.dy.express.shipper.utils.start
import com.dy.express.shipper.viewModel.FixPwdViewModel
import com.dy.express.shipper.widget.IconFontTextView

/**
 * 修改密码
 */
class FixPwdActivity : BaseVMActivity(), View.OnClickListener {

    /**
     * Created first thing in initView, before the observer is attached and before any click can
     * reach onClick.
     */
    private lateinit var fixPwdViewModel: FixPwdViewModel

    /**
     * Empty means change mode, using the old password; a non-empty value is the SMS code from
     * GetVerificationCodeActivity and means set mode.
     */
    private var code: String = ""

    override fun getLayout(): Int {
        return R.layout.activity_fix_pwd
    }

    override fun initView() {
        fixPwdViewModel = createViewModel<FixPwdViewModel>()
        if (intent.getStringExtra("code") != null) {
            code = intent.getStringExtra("code")
        }
        findViewById<IconFontTextView>(R.id.ivNavBackTopBar).setOnClickListener(this)
        findViewById<TextView>(R.id.tvFixPwdForgetPwd).setOnClickListener(this)
        findViewById<TextView>(R.id.tvFixPwdSure).setOnClickListener(this)
        val llFixPwdFix = findViewById<LinearLayout>(R.id.llFixPwdFix)
        // Both sections test the same code, so exactly one is visible; onClick relies on this
        // visibility to choose which request to send.
        llFixPwdFix.visibility = if (code.isEmpty()) View.VISIBLE else View.GONE
        val llFixPwdSet = findViewById<LinearLayout>(R.id.llFixPwdSet)
        llFixPwdSet.visibility = if (code.isNotEmpty()) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tvFixPwdTitle).text = if(code.isEmpty()) "修改登录密码" else "设置登录密码"

        // Both requests (SMS code or old password) answer on fixPwdByCode; on success a cached user
        // is marked as having a password and the code screen is closed too, so back does not
        // return to it.
        fixPwdViewModel.fixPwdByCode.observe(this, Observer {
            showToast(this, it.msg)
            val userInfo = getUserInfo()
            // Later reads of the cached user then report a password. If no user is cached, the
            // safe calls skip both the flag and the update.
            userInfo?.member?.is_password = true
            userInfo?.let { updateUserInfo(it) }
            ActivityManage.finish(GetVerificationCodeActivity::class.java)
            finish()
        })
    }

    override fun initData() {}

    override fun onClick(view: View?) {
        if (view?.id == R.id.ivNavBackTopBar) {
            finish()
        }
        if (view?.id == R.id.tvFixPwdForgetPwd) {
            // Closing here means that after the code screen starts a new FixPwdActivity with a
            // code, this code-less copy is no longer underneath it.
            start(this, GetVerificationCodeActivity::class.java);
            finish()
        }

        if (view?.id == R.id.tvFixPwdSure) {

            val llFixPwdSet = findViewById<LinearLayout>(R.id.llFixPwdSet)
            if (llFixPwdSet.visibility == View.VISIBLE) {
                val etSetPwdByCode = findViewById<AppCompatEditText>(R.id.etSetPwdByCode)
                val pwd = etSetPwdByCode.text.toString()
                // An invalid password stops here, before the loading view is shown and before any
                // request goes out.
                if (!regexPwd(pwd)) {
                    showToast(this, "请输入符合格式的密码~")
                    return
                }
                showLoadingView()
                // The mobile entry is added only when the intent holds a non-null mobile extra;
                // otherwise the body has just sms_code and new_pwd.
                fixPwdViewModel.fixPwdByVerCode(
                    createBodyPart(mutableMapOf(
                        Pair("sms_code" ,code),
                        Pair("new_pwd" ,pwd)
                    ).apply { intent.getStringExtra("mobile")?.let { put("mobile", it) } })
                )
            }
            val llFixPwdFix = findViewById<LinearLayout>(R.id.llFixPwdFix)
            // When the set branch has already run, this section is GONE, so a tap never sends both
            // requests.
            if (llFixPwdFix.visibility == View.VISIBLE) {
                val etOldPwd = findViewById<AppCompatEditText>(R.id.etFixPwdOld)
                val oldPwd = etOldPwd.text.toString()
                val etNewPwd = findViewById<AppCompatEditText>(R.id.etFixPwdNew)
                val newPwd = etNewPwd.text.toString()
                // Emptiness is checked before format, so a blank field gets its own message and
                // reaches neither regexPwd nor the request.
                if (oldPwd.isEmpty() || newPwd.isEmpty()) {
                    showToast(this, "请输入密码~")
                } else {
                    if (!regexPwd(newPwd)) {
                        showToast(this, "新密码格式不正确~")
                        return
                    }
                    showLoadingView()
                    fixPwdViewModel.fixPwdByOldPwd(
                        createBodyPart(mutableMapOf(
                            Pair("old_pwd", oldPwd),
                            Pair("new_pwd", newPwd),
                        ))
                    )
                }
            }
        }
    }
}
