/*
 * Runs a network call on the IO dispatcher inside viewModelScope and turns its outcome, including
 * thrown exceptions, into a BaseResponse that is then routed on the main thread. A response with
 * res 1 and errorcode 0 reaches the success callback. When res is not 1 and errorcode is -1, it
 * shows the message, clears the stored login and emits loginStatusInvalid. Any other res that is
 * not 1 shows a toast and sets mError. BaseVMFragment observes these two LiveData values.
 */
package com.dy.express.shipper.base

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dy.express.shipper.App
import com.dy.express.shipper.http.ExceptionHandle
import com.dy.express.shipper.repository.UserRepository
import com.dy.express.shipper.utils.ext.showToast
import com.orhanobut.logger.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject
import retrofit2.HttpException

open class BaseViewModel : ViewModel() {
    //登录状态失效
    val loginStatusInvalid = MutableLiveData<Boolean>()
    var mError = MutableLiveData<Boolean>()

    /**
     * Created on first use and shared by subclasses of this view model.
     */
    val userRepository by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { UserRepository() }

    /**
     * 请求数据
     */
    fun <T> request(
        block: suspend CoroutineScope.() -> BaseResponse<T>,
        success: (response: BaseResponse<T>) -> Unit
    ) {
        runOnIo(block, success)
    }


    private fun <T> runOnIo(
        request: suspend CoroutineScope.() -> BaseResponse<T>,
        success: (response: BaseResponse<T>) -> Unit
    ) {
        viewModelScope.launch {
            // withContext returns to viewModelScope's main-thread dispatcher, so the LiveData
            // assignments below run on the main thread.
            val response: BaseResponse<T> = withContext(Dispatchers.IO) {
                tryCatch(request)
            }
            if (response.res == 1) {
                // A res of 1 with any errorcode other than 0 is dropped, with no callback, toast
                // or LiveData change.
                if (response.errorcode == 0) {
                    success(response)
                }
            } else {
                if (response.errorcode == -1) {
                    //登录态失效
                    showToast(App.mInstance, response.msg)
                    //清空本地登录信息
                    userRepository.clearLoginState()
                    // Observers react to the emission itself, not to the false value.
                    loginStatusInvalid.value = false
                } else {
                    if (!TextUtils.isEmpty(response.msg)) {
                        showToast(App.mInstance, response.msg)
                    } else {
                        showToast(App.mInstance, "未知异常")
                    }
                    mError.value = true
                }
            }
        }
    }

    /**
     * 处理请求数据
     */
    private suspend fun <T> tryCatch(tryBlock: suspend CoroutineScope.() -> BaseResponse<T>):
            BaseResponse<T> {
        // coroutineScope supplies the CoroutineScope receiver the block needs, and any Throwable
        // it throws becomes a BaseResponse instead of escaping the launch.
        return coroutineScope {
            try {
                tryBlock()
            } catch (e: Throwable) {
                e.printStackTrace()
                //处理 HttpException
                val responses = BaseResponse<T>()
                if (e is HttpException) {
                    val code = e.code()
                    // A 401 body is read as JSON with res, msg and errorcode, so the server
                    // decides whether it counts as an expired login. A body that isn't JSON, or
                    // lacks errorcode, counts as one.
                    if (code == 401) {
                        val response = e.response()!!
                        val errorBody = response.errorBody()
                        // A missing error body yields the text null, which JSONObject rejects, so
                        // parsing falls back to an empty object.
                        val errorBodyText = errorBody?.string().toString()
                        Logger.d("=========== errorBody = $errorBodyText")
                        val jsonObject = try { JSONObject(errorBodyText) } catch (j: JSONException) { JSONObject() }
                        responses.res = jsonObject.optInt("res")
                        responses.msg = jsonObject.optString("msg")
                        // Example: a 401 body {"res":0,"msg":"expired"} has no errorcode, so
                        // errorcode becomes -1 and runOnIo takes the logout path. res falls back
                        // to 0 when absent.
                        responses.errorcode = jsonObject.optInt("errorcode", -1)
                    } else {
                        if (code == 502) {
                            // A 502 and every other non-401 code keep errorcode 0, so runOnIo
                            // shows the message and sets mError rather than logging out.
                            responses.res = 0
                            responses.msg = "服务器异常"
                            responses.errorcode = 0
                        } else {
                            responses.res = 0
                            responses.msg = "网络异常，请检查网络设置"
                            responses.errorcode = 0
                        }
                    }
                } else {
                    val msg: String? = ExceptionHandle.handleException(e)?.message
                    if (!TextUtils.isEmpty(msg)) {
                        responses.msg = msg!!
                    } else {
                        responses.msg = "未知异常"
                    }
                    // res 0 sends this to the failure side of runOnIo, and which branch runs
                    // depends on the errorcode BaseResponse starts with.
                    responses.res = 0
                }
                responses
            }
        }
    }


}
