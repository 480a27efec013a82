/*
 * Base activity whose onCreate sets the layout, styles the status bar, builds a loading dialog,
 * and then calls the subclass hooks initView and initData, in that order. Login, user-info and
 * global-config calls are forwarded to two repositories, each created lazily on first use and
 * reused for the life of the instance. The loading dialog is cleared in onDestroy, and
 * showLoadingView rebuilds it when it is missing.
 */
package com.dy.express.shipper.base

import android.app.Dialog
import android.os.Bundle
import android.provider.Settings
import androidx.appcompat.app.AppCompatActivity
import com.dy.express.shipper.R
import com.dy.express.shipper.bean.GlobalConfigBean
import com.dy.express.shipper.bean.UserInfo
import com.dy.express.shipper.repository.GlobalConfigRepository
import com.dy.express.shipper.repository.UserRepository
import com.dy.express.shipper.utils.loadingViewDialog
import com.gyf.immersionbar.ImmersionBar
import kotlin.LazyThreadSafetyMode
import kotlin.lazy

abstract class BaseActivity : AppCompatActivity() {

    abstract fun getLayout(): Int
    private var baseLoadingView: Dialog? = null

    private val userRepository by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        UserRepository()
    }
    private val globalConfigRepository by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        GlobalConfigRepository()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content view is set before initView runs, so subclasses can look up their views
        // there.
        setContentView(getLayout())
        initStatusBar()
        initLoadingView()
        initView()
        initData()
    }

    private fun initStatusBar() {
        ImmersionBar.with(this).run {
            fitsSystemWindows(true)
            statusBarColor(R.color.c_FFF)
            statusBarDarkFont(true)
            init()
        }
    }

    private fun initLoadingView() {
        this.baseLoadingView = loadingViewDialog(this)
    }

    fun showLoadingView() {
        // The run block executes only when the dialog reference is null, because show() on an
        // existing dialog yields Unit rather than null.
        baseLoadingView?.show() ?: run {
            initLoadingView()
            baseLoadingView!!.show()
        }
    }

    fun hideLoadingView() {
        baseLoadingView?.let {
            // Nothing happens when the dialog is absent or not showing, so repeated calls have no
            // further effect.
            if (it.isShowing) it.cancel()
        }
    }

    abstract fun initView()
    abstract fun initData()

    override fun onDestroy() {
        super.onDestroy()
        baseLoadingView?.let {
            if (it.isShowing) it.dismiss()
        }
        baseLoadingView = null
    }


    fun getOnlyId(): String {
        // Returns the ANDROID_ID value read through this activity's content resolver.
        return Settings.System.getString(contentResolver, Settings.Secure.ANDROID_ID)
    }

    fun isLogin(): Boolean {
        return userRepository.isLogin()
    }

    fun getUserInfo(): UserInfo? {
        return userRepository.getUserInfo()
    }

    fun updateUserInfo(userInfo: UserInfo) {
        userRepository.updateUserInfo(userInfo)
    }

    fun clearLoginState() {
        userRepository.clearLoginState()
    }

    fun getGlobalConfig(): GlobalConfigBean? {
        return globalConfigRepository.getGlobalConfig()
    }

    fun clearGlobalConfig() {
        globalConfigRepository.clearGlobalConfig()
    }
}
