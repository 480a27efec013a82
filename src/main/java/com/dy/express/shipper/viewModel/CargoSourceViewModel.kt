/*
 * Submits a freight posting, already encoded as a RequestBody, through BaseViewModel.request, and
 * puts the whole BaseResponse (not just its data) into issFreightSucceed for observers.
 */
package com.dy.express.shipper.viewModel

import androidx.lifecycle.MutableLiveData
import com.dy.express.shipper.base.BaseResponse
import com.dy.express.shipper.base.BaseViewModel
import com.dy.express.shipper.http.RetrofitClient
import okhttp3.RequestBody

class CargoSourceViewModel : BaseViewModel() {

    var issFreightSucceed = MutableLiveData<BaseResponse<List<Any>>>()

    fun issFreight(param: RequestBody) {
        request(
            {
                return@request RetrofitClient.service.issFreight(param)
            },
            {
                issFreightSucceed.value = it
            }
        )
    }

}
