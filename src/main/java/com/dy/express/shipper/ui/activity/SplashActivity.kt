/*
 * Runs the launch screen: initView sets up a transparent status bar and builds the agreement
 * dialog, then initData loads the saved token and, on Android 6.0 and above, asks for the location
 * permission group before routing. Routing reads a shared-preference flag. While it is 0 the
 * dialog is shown; once it is nonzero the screen waits two seconds and then opens the main or
 * login screen. Tapping agree stores the flag as 1 and routes at once, and tapping decline closes
 * the screen. protocolDialog is assigned only in initDialog, so initDialog must run before jumpTo
 * reads it.
 */
package com.dy.express.shipper.ui.activity

import android.app.Dialog
import android.os.Build
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.dy.express.shipper.App
import com.dy.express.shipper.R
import com.dy.express.shipper.base.BaseVMActivity
import com.dy.express.shipper.utils.createDialog
import com.dy.express.shipper.utils.start
import com.dy.express.shipper.utils.core.PermissionListener
import com.dy.express.shipper.utils.core.getSpValue
import com.dy.express.shipper.utils.core.putSpValue
import com.dy.express.shipper.utils.core.rePermissions
import com.gyf.immersionbar.ImmersionBar
import com.hjq.permissions.Permission
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SplashActivity : BaseVMActivity() {
    private lateinit var tvProtocolContent: TextView
    private lateinit var protocolDialog: Dialog
    override fun initView() {
        ImmersionBar.with(this)
            .fitsSystemWindows(false)
            .transparentStatusBar()
            .init()
        initDialog()
    }


    override fun initData() {
        // When there is no saved user info, or it has no token_id, the token is set to an empty
        // string rather than null.
        App.token = getUserInfo()?.token_id ?: ""
        // Below Android 6.0 permissions are granted at install time, so the permission request is
        // skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermission()
        } else {
            jumpTo()
        }
    }


    private fun requestPermission() {
        // Routing happens only from onSuccess, because this listener overrides no other callback.
        rePermissions(this, arrayOf(Permission.Group.LOCATION), object : PermissionListener {
            override fun onSuccess() {
                jumpTo()
            }
        })
    }

    private fun jumpTo() {
        // The flag is 0 when the key has never been written. Only the agree button writes it, with
        // the value 1.
        val flag: Int = getSpValue("sp_protocol_tag", App.mInstance, "tag", 0)
        if (flag == 0) {
            protocolDialog.show()
        } else {
            // Users who already agreed see the splash for two seconds before being routed, unless
            // they leave it first.
            jump = GlobalScope.launch {
                delay(2000L)
                goMain()
            }
        }
    }

    private fun goMain() {
        if (isLogin()) {
            start(MainActivity::class.java)
        } else {
            start(LoginActivity::class.java)
        }
        // Finishing removes the splash from the back stack, so pressing back from the next screen
        // does not return here.
        finish()
    }

    private fun initDialog() {
        // A non-cancelable dialog, together with the key listener below, means it can only be
        // closed through its two buttons.
        val dialog = createDialog(this, R.layout.dialog_procotol_layout, cancelable = false)
        val tvProtocolNo: TextView = dialog.findViewById(R.id.tvProtocolNo)
        tvProtocolNo.setOnClickListener {
            dialog.dismiss()
            finish()
        }
        val tvProtocolAgree: TextView = dialog.findViewById(R.id.tvProtocolAgree)
        tvProtocolAgree.setOnClickListener {
            dialog.dismiss()
            // Storing 1 here is what makes later launches skip the dialog and take the two-second
            // path in jumpTo.
            putSpValue("sp_protocol_tag", App.mInstance, "tag", 1)
            goMain()
        }
        tvProtocolContent = dialog.findViewById(R.id.tvProtocolContent)
        // Returning true for BACK consumes the key, so the dialog stays open. Every other key
        // returns false and is passed on.
        dialog.setOnKeyListener { _, keyCode, _ ->
            return@setOnKeyListener keyCode == KeyEvent.KEYCODE_BACK
            //进行拦截
        }
        tvProtocolContent.movementMethod = LinkMovementMethod.getInstance()
        val spannableStr = SpannableString(resources.getString(R.string.text_protocol))
        // The offsets are character indexes into text_protocol, with the start included and the
        // end excluded, so 82 to 88 covers six characters. If that string changes, these spans
        // must be moved with it.
        spannableStr.setSpan(
            ForegroundColorSpan(resources.getColor(R.color.c_FF7)),
            82,
            88,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // updateDrawState overrides the default link look with these colors and no underline.
        // onClick opens WebViewActivity and passes the webUrl and title extras that it reads.
        spannableStr.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                this@SplashActivity.start(WebViewActivity::class.java, mapOf(Pair("webUrl", "https://protocol.example/protocol/software.html"), Pair("title", resources.getString(R.string.text_server_protocol))))
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.bgColor = resources.getColor(R.color.c_FFF)
                ds.color = resources.getColor(R.color.c_FF7)
                ds.isUnderlineText = false
            }
        }, 82, 88, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // This second link covers indexes 89 to 95, which leaves index 88 outside both links.
        spannableStr.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                this@SplashActivity.start(WebViewActivity::class.java,mapOf(Pair("webUrl", "https://protocol.example/protocol/privacy.html"), Pair("title", resources.getString(R.string.text_privacy))))
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.bgColor = resources.getColor(R.color.c_FFF)
                ds.color = resources.getColor(R.color.c_FF7)
                ds.isUnderlineText = false
            }
        }, 89, 95, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableStr.setSpan(
            ForegroundColorSpan(resources.getColor(R.color.c_FF7)),
            89,
            95,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tvProtocolContent.text = spannableStr
        protocolDialog = dialog
    }

    override fun getLayout(): Int {
        return R.layout.activity_splash
    }

    /**
     * Stays null unless jumpTo took the delayed path. onDestroy cancels it so that goMain cannot
     * run after the screen is gone.
     */
    private var jump: Job? = null

    override fun onDestroy() {
        super.onDestroy()
        jump?.cancel()
    }
}
