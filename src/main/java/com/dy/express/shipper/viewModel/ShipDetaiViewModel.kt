/*
 * Loads a shipment's detail and cancels a freight order through the shared service, each via
 * BaseViewModel's request. Results go into LiveData that observers read, and the two calls are
 * independent of each other.
 */
package com.dy.express.shipper.viewModel

import androidx.lifecycle.MutableLiveData
import com.dy.express.shipper.base.BaseResponse
import com.dy.express.shipper.base.BaseViewModel
import com.dy.express.shipper.bean.ShipDetailBean
import com.dy.express.shipper.http.RetrofitClient
import okhttp3.RequestBody

/**
 * @desc :订单详情
 */
class ShipDetaiViewModel: BaseViewModel() {

    var shipDetailBean = MutableLiveData<ShipDetailBean>()
    var cancelFreight = MutableLiveData<BaseResponse<List<Any>>>()

    fun getShipDetail(maps: Map<String, String>){
        request({
            RetrofitClient.service.getShipmentDetail(maps)
        },{
            // Only the response's data payload is published, so observers never see the wrapper.
            shipDetailBean.value = it.data
        })
    }
    fun freightCancel(param: Map<String, RequestBody>){
        request({
            RetrofitClient.service.freightCancel(param)
        },{
            cancelFreight.value = it
        })
    }

}
