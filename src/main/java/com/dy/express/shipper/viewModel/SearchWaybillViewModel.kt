/*
 * Looks up a single waybill with the given query parameters and publishes the response data, its
 * detail, in waybillDetailBean for observers.
 */
package com.dy.express.shipper.viewModel

import androidx.lifecycle.MutableLiveData
import com.dy.express.shipper.base.BaseViewModel
import com.dy.express.shipper.bean.WaybillDetailBean
import com.dy.express.shipper.http.RetrofitClient

class SearchWaybillViewModel : BaseViewModel() {
    val waybillDetailBean = MutableLiveData<WaybillDetailBean>()
    fun searchWaybillByNo(params: Map<String, String>) {
        request(
            { RetrofitClient.service.searchWaybillByNo(params) },
            { waybillDetailBean.value = it.data }
        )
    }
}
