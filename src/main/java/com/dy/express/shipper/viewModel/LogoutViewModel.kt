/*
 * Sends the logout request through the inherited request helper and posts the whole response to
 * logoutStatus, so observers act on its status rather than on a data payload.
 */
package com.dy.express.shipper.viewModel

import androidx.lifecycle.MutableLiveData

import com.dy.express.shipper.base.BaseResponse
import com.dy.express.shipper.base.BaseViewModel
import com.dy.express.shipper.http.RetrofitClient

import okhttp3.RequestBody

class LogoutViewModel : BaseViewModel() {
    var logoutStatus = MutableLiveData<BaseResponse<List<Any>>>()

    fun logout(params: Map<String, RequestBody?>) {
        request({ RetrofitClient.service.logout(params) }, {
            logoutStatus.value = it
        })
    }
}
