/*
 * Sends feedback fields, each a named RequestBody, through BaseViewModel.request, and puts the
 * full BaseResponse into status so the screen can react to the result.
 */
package com.dy.express.shipper.viewModel

import androidx.lifecycle.MutableLiveData
import com.dy.express.shipper.base.BaseResponse
import com.dy.express.shipper.base.BaseViewModel
import com.dy.express.shipper.http.RetrofitClient
import okhttp3.RequestBody

class FeedBackViewModel : BaseViewModel() {
    val status = MutableLiveData<BaseResponse<List<Any>>>()
    fun commitFeedBack(params: Map<String, RequestBody>) {
        request(
                {
                    return@request RetrofitClient.service.commitFeedBack(params)
                }, {
            status.value = it
        })
    }
}
