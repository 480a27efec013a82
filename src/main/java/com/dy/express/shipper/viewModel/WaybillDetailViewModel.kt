/*
 * Fetches waybill details and sends cancel and cargo-confirm requests through the Retrofit
 * service. Each method passes a service-call lambda and a result lambda to the inherited request
 * helper, and the result lambda publishes to one of three LiveData fields that observers read.
 */
package com.dy.express.shipper.viewModel

import androidx.lifecycle.MutableLiveData

import com.dy.express.shipper.base.BaseResponse
import com.dy.express.shipper.base.BaseViewModel
import com.dy.express.shipper.bean.WaybillDetailBean
import com.dy.express.shipper.http.RetrofitClient

import okhttp3.RequestBody

class WaybillDetailViewModel : BaseViewModel() {

    var waybillDetailBean = MutableLiveData<WaybillDetailBean>()

    /**
     * Holds the whole BaseResponse for the cancel call, not only its data field.
     */
    val cancelWaybillDetail = MutableLiveData<BaseResponse<List<Any>>>()

    val confirmCargoDetail = MutableLiveData<BaseResponse<List<Any>>>()

    fun getWaybillDetail(params: Map<String, String>){
        request(
            { RetrofitClient.getService().getWaybillDetail(params) },
            { it: BaseResponse<WaybillDetailBean> ->
                waybillDetailBean.setValue(it.data)
            }
        )
    }

    /**
     * Takes RequestBody values rather than the plain strings of getWaybillDetail.
     */
    fun cancelWaybillDetail(param:Map<String, RequestBody>){
        request(
            { RetrofitClient.getService().cancelWaybill(param) },
            { it: BaseResponse<List<Any>> ->
                cancelWaybillDetail.value = it
            }
        )
    }

    fun confirmCargoDetail(param:Map<String, RequestBody>){
        request(
            { RetrofitClient.getService().confirmCargo(param) },
            { it: BaseResponse<List<Any>> ->
                confirmCargoDetail.value = it
            }
        )
    }
}
