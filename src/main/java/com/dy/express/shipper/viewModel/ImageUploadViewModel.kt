/*
 * Uploads an image request body through RetrofitClient.service and publishes the returned
 * ImageBean through imageBean.
 */
package com.dy.express.shipper.viewModel

import androidx.lifecycle.MutableLiveData
import com.dy.express.shipper.base.BaseViewModel
import com.dy.express.shipper.bean.ImageBean
import com.dy.express.shipper.http.RetrofitClient
import okhttp3.RequestBody

class ImageUploadViewModel : BaseViewModel() {

    var imageBean = MutableLiveData<ImageBean>()

    fun uploadImg(params: RequestBody) {
        request(
            { RetrofitClient.service.uploadImg(params) },
            success = { imageBean.value = it.data }
        )
    }

}
