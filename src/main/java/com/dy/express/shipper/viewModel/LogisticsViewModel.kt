/*
 * Fetches logistics details through the inherited request helper and publishes only the response's
 * data payload to logisticsDetailBean for observers.
 */
package com.dy.express.shipper.viewModel

import androidx.lifecycle.MutableLiveData

import com.dy.express.shipper.base.BaseViewModel
import com.dy.express.shipper.bean.LogisticsDetailBean
import com.dy.express.shipper.http.RetrofitClient

class LogisticsViewModel : BaseViewModel() {
    var logisticsDetailBean = MutableLiveData<LogisticsDetailBean>()

    fun getLogisticsData(param: Map<String, String>) {
        request({ RetrofitClient.service.getLogisticsData(param) }, {
            logisticsDetailBean.value = it.data
        })
    }
}
