/*
 * Wraps two independent service calls, sending an SMS code and changing a password by code, each
 * run through request. Each call's whole response wrapper, not just its data, goes to its own
 * LiveData.
 */
package com.dy.express.shipper.viewModel

import androidx.lifecycle.MutableLiveData
import com.dy.express.shipper.base.BaseResponse
import com.dy.express.shipper.base.BaseViewModel
import com.dy.express.shipper.http.RetrofitClient
import okhttp3.RequestBody

class VerificationCodeViewModel : BaseViewModel() {

    /**
     * Set again on every successful send, so observers fire once per response.
     */
    val success = MutableLiveData<BaseResponse<List<Any>>>()
    val fixPwdByCode = MutableLiveData<BaseResponse<List<Any>>>()

    fun sendVerCode(params: Map<String, RequestBody>) {
        request({
            RetrofitClient.service.sendSms(params)
        }, {
            success.value = it
        })
    }

    fun fixPwdByVerCode(params: Map<String, RequestBody>) {
        request({
            RetrofitClient.service.fixPwdBySendCode(params)
        }, {
            fixPwdByCode.value = it
        })

    }
}
