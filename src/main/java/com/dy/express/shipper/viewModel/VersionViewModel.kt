/*
 * Fetches app version info with the given query map through request.
 */
package com.dy.express.shipper.viewModel

import androidx.lifecycle.MutableLiveData
import com.dy.express.shipper.base.BaseViewModel
import com.dy.express.shipper.bean.AppVersionBean
import com.dy.express.shipper.http.RetrofitClient

/**
 * @desc : app版本控制
 */

class VersionViewModel:BaseViewModel(){
    val appVersionBean = MutableLiveData<AppVersionBean>()
    fun getVersionInfo(params: Map<String,String>){
        request({
            RetrofitClient.service.getAppVersionInfo(params)
        },{
            // Only data is kept; assigning value needs this callback on the main thread.
            appVersionBean.value = it.data
        })
    }
}
