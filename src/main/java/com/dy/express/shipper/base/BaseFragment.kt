/*
 * Base fragment that inflates the subclass layout without attaching it. In onViewCreated it builds
 * the loading dialog and then calls initView and initData. User info and global config are read
 * through lazily created repositories. The dialog is dismissed and cleared in onStop, so a later
 * showLoadingView builds a fresh one.
 */
package com.dy.express.shipper.base

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.dy.express.shipper.bean.GlobalConfigBean
import com.dy.express.shipper.bean.UserInfo
import com.dy.express.shipper.repository.GlobalConfigRepository
import com.dy.express.shipper.repository.UserRepository
import com.dy.express.shipper.utils.loadingViewDialog
import kotlin.LazyThreadSafetyMode
import kotlin.lazy

abstract class BaseFragment : Fragment() {

    abstract fun getLayout(): Int
    private var baseLoadingView: Dialog? = null

    private val userRepository by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        UserRepository()
    }

    private val globalConfigRepository by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        GlobalConfigRepository()
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayout(), container, false)
    }


    /**
     * The dialog is built before initView and initData, so either may call showLoadingView.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initLoadingView()
        initView()
        initData()
    }

    abstract fun initView()
    abstract fun initData()


     fun getUserInfo(): UserInfo? {
        return userRepository.getUserInfo()
    }

    fun getGlobalConfig(): GlobalConfigBean? {
        return globalConfigRepository.getGlobalConfig()
    }

    private fun initLoadingView() {
        // The dialog is built on the host activity, so this must run while the fragment is
        // attached, or activity!! throws.
        this.baseLoadingView = loadingViewDialog(activity!!)
    }

    fun showLoadingView() {
        baseLoadingView?.show() ?: run {
            initLoadingView()
            baseLoadingView!!.show()
        }
    }

    fun hideLoadingView() {
        baseLoadingView?.let {
            if (it.isShowing) it.cancel()
        }
    }

    override fun onStop() {
        super.onStop()
        baseLoadingView?.let {
            if (it.isShowing) it.dismiss()
        }
        // Clearing the reference sends the next showLoadingView after a restart through the
        // rebuild path.
        baseLoadingView = null
    }


}
