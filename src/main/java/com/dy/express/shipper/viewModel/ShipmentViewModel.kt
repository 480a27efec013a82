/*
 * Loads shipment lists and sends freight and bid cancellations through RetrofitClient.service,
 * publishing each result into its own MutableLiveData for observers. Every method hands the
 * inherited request helper a block that makes the call and a success callback that stores the
 * response. The four list methods call the same getShipmentList endpoint, so the params the caller
 * passes decide which shipments come back. The methods differ only in which field receives the
 * result.
 */
package com.dy.express.shipper.viewModel

import androidx.lifecycle.MutableLiveData
import com.dy.express.shipper.base.BaseResponse
import com.dy.express.shipper.base.BaseViewModel
import com.dy.express.shipper.bean.ShipmentBean
import com.dy.express.shipper.http.RetrofitClient
import okhttp3.RequestBody

class ShipmentViewModel:BaseViewModel() {
    /**
     * The four list fields receive it.data, the unwrapped list from the response.
     */
    var allShipmentList = MutableLiveData<List<ShipmentBean>>()
    var offerShipmentList = MutableLiveData<List<ShipmentBean>>()
    var appointmentList = MutableLiveData<List<ShipmentBean>>()
    var cancelList = MutableLiveData<List<ShipmentBean>>()
    /**
     * The cancel fields hold the whole BaseResponse rather than just its data.
     */
    var cancelFreightAll = MutableLiveData<BaseResponse<List<Any>>>()
    var cancelFreightOffer = MutableLiveData<BaseResponse<List<Any>>>()
    var cancelFreightAppoint = MutableLiveData<BaseResponse<List<Any>>>()
    var cancelAppointOwnerAll = MutableLiveData<BaseResponse<List<Any>>>()

    /**
     * Each list has its own fetcher and field, so loading one list never overwrites another list
     * already shown.
     */
    fun getShipmentListAll(params: Map<String, String>) {
        request(
            block = { RetrofitClient.service.getShipmentList(params) },
            success = {
                allShipmentList.value = it.data
            }
        )
    }

    fun getShipmentListOffer(params: Map<String, String>) {
        request(
            block = { RetrofitClient.service.getShipmentList(params) },
            success = {
                offerShipmentList.value = it.data
            }
        )
    }

    fun getShipmentListAppointment(params: Map<String, String>) {
        request(
            block = { RetrofitClient.service.getShipmentList(params) },
            success = {
                appointmentList.value = it.data
            }
        )
    }

    fun getShipmentListCancel(params: Map<String, String>) {
        request(
            block = { RetrofitClient.service.getShipmentList(params) },
            success = {
                cancelList.value = it.data
            }
        )
    }

    /**
     * The three freightCancel methods send the same request and differ only in which field gets
     * the response.
     */
    fun freightCancelAll(param: Map<String, RequestBody>) {
        request(
            block = { RetrofitClient.service.freightCancel(param) },
            success = {
                cancelFreightAll.value = it
            }
        )
    }

    fun freightCancelOffer(param: Map<String, RequestBody>) {
        request(
            block = { RetrofitClient.service.freightCancel(param) },
            success = {
                cancelFreightOffer.value = it
            }
        )
    }

    fun freightCancelAppoint(param: Map<String, RequestBody>) {
        request(
            block = { RetrofitClient.service.freightCancel(param) },
            success = {
                cancelFreightAppoint.value = it
            }
        )
    }

    /**
     * cancelBidOwner is the only writer of cancelAppointOwnerAll.
     */
    fun cancelBidOwner( param: Map<String, RequestBody>) {
        request(
            block = { RetrofitClient.service.cancelBidOwner(param) },
            success = {
                cancelAppointOwnerAll.value = it
            }
        )
    }
}
