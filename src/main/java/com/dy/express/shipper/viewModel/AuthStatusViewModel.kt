/*
 * Fetches an authentication status through the shared Retrofit service and publishes the
 * response's data into one of three LiveData holders. All three methods send the same
 * getAuthStatus call with the caller's params. Only the holder written differs, so each observer
 * sees just the result of the query it started.
 */
package com.dy.express.shipper.viewModel

import androidx.lifecycle.MutableLiveData
import com.dy.express.shipper.base.BaseViewModel
import com.dy.express.shipper.bean.AuthStatusBean
import com.dy.express.shipper.http.RetrofitClient

class AuthStatusViewModel : BaseViewModel() {
    /**
     * Set only by getAuthStatus. The Iss and Ship holders below are set only by their matching
     * methods, so a result never shows up in another method's holder.
     */
    var authStatusBean = MutableLiveData<AuthStatusBean>()
    var authStatusBeanIss = MutableLiveData<AuthStatusBean>()
    var authStatusBeanShip = MutableLiveData<AuthStatusBean>()

    fun getAuthStatus(params: Map<String, String>) {
        request({
            RetrofitClient.service.getAuthStatus(params)
        }, {
            // Stores only the data payload of the response, not the response wrapper.
            authStatusBean.value = it.data
        })
    }

    fun getAuthStatusIss(params: Map<String, String>) {
        request({
            RetrofitClient.service.getAuthStatus(params)
        }, {
            authStatusBeanIss.value = it.data
        })
    }

    fun getAuthStatusShip(params: Map<String, String>) {
        request({
            RetrofitClient.service.getAuthStatus(params)
        }, {
            authStatusBeanShip.value = it.data
        })
    }
}
