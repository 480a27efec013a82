/*
 * Gives fragments a fragment-scoped view model whose login-expiry and error signals are already
 * wired to UI reactions, and prepares request parameters with the two fixed platform fields. When
 * createViewModel is used, an expired login finishes every activity in ActivityManage and opens
 * LoginActivity. The parameter helpers write into the map passed in, so the caller's own map also
 * gains the platform fields.
 */
package com.dy.express.shipper.base

import androidx.lifecycle.ViewModelProvider
import com.dy.express.shipper.ui.activity.LoginActivity
import com.dy.express.shipper.utils.ActivityManage
import com.dy.express.shipper.utils.start
import com.orhanobut.logger.Logger
import okhttp3.MediaType
import okhttp3.RequestBody

abstract class BaseVMFragment : BaseFragment() {

    inline fun <reified VM : BaseViewModel> createViewModel(): VM {
        val viewModel = ViewModelProvider(this).get(VM::class.java)
        //监听登录状态
        viewModel.loginStatusInvalid.observe(this) {
            ActivityManage.finishAll()
            start<LoginActivity>()
        }
        viewModel.mError.observe(this) {
            onError()
        }
        return viewModel
    }

    /**
     * 添加平台参数，并将参数转为表单请求体
     */
    fun createBodyPart(p: MutableMap<String, String>): Map<String, RequestBody> {
        p["app_op_from_type"] = "3"
        p["app_operator_type"] = "2"
        // LinkedHashMap keeps the parts in the iteration order of p.
        val map: MutableMap<String, RequestBody> = LinkedHashMap()
        for ((key, value) in p.entries) {
            Logger.d("key = $key,value = $value")
            map[key] = createPart(value)
        }
        return map
    }

    private fun createPart(p: String): RequestBody {
        return RequestBody.create(MediaType.parse("multipart/form-data"), p)
    }

    /**
     * 添加平台参数
     */
    fun createQueryParams(p: MutableMap<String, String>): Map<String, String> {
        p["app_op_from_type"] = "3"
        p["app_operator_type"] = "2"
        return p
    }

    /**
     * JvmName keeps these extensions from clashing on the JVM with the member functions of the
     * same name and parameter type.
     */
    @JvmName("bodyPartOf")
    fun MutableMap<String, String>.createBodyPart(): Map<String, RequestBody> = createBodyPart(this)

    @JvmName("queryParamsOf")
    fun MutableMap<String, String>.createQueryParams(): Map<String, String> = createQueryParams(this)

    open fun onError() {

    }
}
