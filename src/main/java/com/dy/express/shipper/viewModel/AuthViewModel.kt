/*
 * Submits authentication requests and loads authentication details through the shared Retrofit
 * service, exposing each result in its own LiveData. authNom and authFirm send maps of RequestBody
 * values and publish the whole response wrapper. getAuthDetail sends plain string params and
 * publishes only the response's data.
 */
package com.dy.express.shipper.viewModel

import androidx.lifecycle.MutableLiveData
import com.dy.express.shipper.base.BaseResponse
import com.dy.express.shipper.base.BaseViewModel
import com.dy.express.shipper.bean.AuthDetailBean
import com.dy.express.shipper.http.RetrofitClient
import okhttp3.RequestBody

class AuthViewModel : BaseViewModel() {
    /**
     * Holds the whole BaseResponse rather than its data, so observers can read the wrapper's own
     * fields as well as the list payload.
     */
    var authNomStatus = MutableLiveData<BaseResponse<List<Any>>>()
    var authFirmStatus = MutableLiveData<BaseResponse<List<Any>>>()
    var authDetailBean = MutableLiveData<AuthDetailBean>()

    fun authNom(params: Map<String, RequestBody>) {
        request({
            RetrofitClient.service.authNom(params)
        }, {
            // Assigns the full response, unlike getAuthDetail, which keeps only it.data.
            authNomStatus.value = it
        })
    }

    fun authFirm(params: Map<String, RequestBody>) {
        request({
            RetrofitClient.service.authFirm(params)
        }, {
            authFirmStatus.value = it
        })
    }

    fun getAuthDetail(params: Map<String, String>) {
        request({
            RetrofitClient.service.getAuthDetail(params)
        }, {
            authDetailBean.value = it.data
        })
    }
}
