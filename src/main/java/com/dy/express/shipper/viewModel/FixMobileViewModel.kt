/*
 * Sends the two change-phone requests, one for a verification code and one for the change itself,
 * through the shared Retrofit service and publishes each response into its own LiveData for
 * observers.
 */
package com.dy.express.shipper.viewModel

import androidx.lifecycle.MutableLiveData
import com.dy.express.shipper.base.BaseResponse
import com.dy.express.shipper.base.BaseViewModel
import com.dy.express.shipper.http.RetrofitClient
import okhttp3.RequestBody

class FixMobileViewModel:BaseViewModel(){

    /**
     * Set only by the fixMobileSendCode callback, never by fixMobile.
     */
    var sendCode = MutableLiveData<BaseResponse<List<Any>>>()
    var fixMobile = MutableLiveData<BaseResponse<List<Any>>>()

    /**
     * 修改手机--发送验证码
     */
    fun fixMobileSendCode(param: Map<String, RequestBody>){
        request({ RetrofitClient.service.fixMobileSendCode(param) },{
            sendCode.value = it
        })
    }

    /**
     * 修改手机
     */
    fun fixMobile(param: Map<String, RequestBody>){
        request({ RetrofitClient.service.fixMobile(param) },{
            fixMobile.value = it
        })
    }
}
