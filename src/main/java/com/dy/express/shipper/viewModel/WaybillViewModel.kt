/*
 * Fetches shipper waybill lists and sends cancel or confirm-cargo requests, exposing each result
 * through its own LiveData for screens to observe. Every method passes BaseViewModel.request two
 * lambdas: one makes the RetrofitClient.service call, and the other stores the response in a fixed
 * field. Each status tab and action therefore has a separate target, so a result for one screen
 * does not trigger another screen's observers.
 */
package com.dy.express.shipper.viewModel

import androidx.lifecycle.MutableLiveData
import com.dy.express.shipper.base.BaseResponse
import com.dy.express.shipper.base.BaseViewModel
import com.dy.express.shipper.bean.WaybillBean
import com.dy.express.shipper.http.RetrofitClient
import okhttp3.RequestBody

class WaybillViewModel : BaseViewModel() {

    /**
     * Each list holds the data from the last response delivered for that status, and each new
     * assignment replaces the previous list.
     */
    val allWaybills = MutableLiveData<List<WaybillBean>>()
    val completedWaybills = MutableLiveData<List<WaybillBean>>()
    val unClaimWaybills = MutableLiveData<List<WaybillBean>>()
    val unPayWaybills = MutableLiveData<List<WaybillBean>>()
    val unReceiveWaybills = MutableLiveData<List<WaybillBean>>()

    /**
     * Cancel and confirm fields keep the whole BaseResponse rather than only its data, so
     * observers see the full reply.
     */
    val cancelForUnPay = MutableLiveData<BaseResponse<List<Any>>>()
    val cancelForAll = MutableLiveData<BaseResponse<List<Any>>>()
    val cancelForUnClaim = MutableLiveData<BaseResponse<List<Any>>>()

    val confirmCargoForUnReceive = MutableLiveData<BaseResponse<List<Any>>>()
    val confirmCargoForAll = MutableLiveData<BaseResponse<List<Any>>>()

    fun getAllWaybillList(params: Map<String, String>) {
        // All five list methods call the same getWaybillList endpoint, so the caller's params
        // alone decide which waybills come back and must match the target list.
        request({ RetrofitClient.service.getWaybillList(params) },
            { allWaybills.value = it.data })
    }

    fun getCompletedWaybillList(params: Map<String, String>) {
        request({ RetrofitClient.service.getWaybillList(params) },
            { completedWaybills.value = it.data })
    }

    fun getUnClaimWaybillList(params: Map<String, String>) {
        request({ RetrofitClient.service.getWaybillList(params) },
            { unClaimWaybills.value = it.data })
    }

    fun getUnPayWaybillList(params: Map<String, String>) {
        request({ RetrofitClient.service.getWaybillList(params) },
            { unPayWaybills.value = it.data })
    }

    fun getUnReceiveWaybillList(params: Map<String, String>) {
        request({ RetrofitClient.service.getWaybillList(params) },
            { unReceiveWaybills.value = it.data })
    }

    fun cancelWaybillForUnPay(param: Map<String, RequestBody>) {
        // The three cancel methods send the same request and differ only in which LiveData
        // receives the reply.
        request({ RetrofitClient.service.cancelWaybill(param) },
            { cancelForUnPay.value = it })
    }

    fun cancelWaybillForAll(param: Map<String, RequestBody>) {
        request({ RetrofitClient.service.cancelWaybill(param) },
            { cancelForAll.value = it })
    }

    fun cancelWaybillForUnClaim(param: Map<String, RequestBody>) {
        request({ RetrofitClient.service.cancelWaybill(param) },
            { cancelForUnClaim.value = it })
    }

    fun confirmCargo(param: Map<String, RequestBody>) {
        // Both confirm methods call confirmCargo; only the field that receives the response
        // differs.
        request({ RetrofitClient.service.confirmCargo(param) },
            { confirmCargoForUnReceive.value = it })
    }

    fun confirmCargoAll(param: Map<String, RequestBody>) {
        request({ RetrofitClient.service.confirmCargo(param) },
            { confirmCargoForAll.value = it })
    }
}
