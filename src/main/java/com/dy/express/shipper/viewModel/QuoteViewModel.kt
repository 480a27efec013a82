/*
 * Loads a list of offers and posts freight-rejection and bid-confirmation requests, each through
 * RetrofitClient via BaseViewModel.request. The list publishes only the response data, while the
 * two actions publish the whole BaseResponse, so observers can read the response envelope and not
 * just its payload.
 */
package com.dy.express.shipper.viewModel

import androidx.lifecycle.MutableLiveData
import com.dy.express.shipper.base.BaseResponse
import com.dy.express.shipper.base.BaseViewModel
import com.dy.express.shipper.bean.OfferManageBean
import com.dy.express.shipper.http.RetrofitClient
import okhttp3.RequestBody

class QuoteViewModel : BaseViewModel() {

    val offerManageBean = MutableLiveData<List<OfferManageBean>>()
    fun quoteManageList(maps: Map<String, String>) {
        request(
            { RetrofitClient.service.quoteManage(maps) },
            { offerManageBean.value = it.data }
        )
    }

    /**
     * Holds the full response rather than its data, as bidConfirmSucceed does.
     */
    val freightRejectSucceed = MutableLiveData<BaseResponse<List<Any>>>()
    fun freightReject(param: Map<String, RequestBody>) {
        request(
            { RetrofitClient.service.freightReject(param) },
            { freightRejectSucceed.value = it }
        )
    }


    val bidConfirmSucceed = MutableLiveData<BaseResponse<List<Any>>>()
    fun bidConfirm(param: Map<String, RequestBody>) {
        request(
            { RetrofitClient.service.bidConfirm(param) },
            { bidConfirmSucceed.value = it }
        )
    }
}
