/*
 * Loads the about-us data through RetrofitClient and publishes the response's data field in
 * aboutUsBean for observers; params reach the service unchanged.
 */
package com.dy.express.shipper.viewModel

import androidx.lifecycle.MutableLiveData

import com.dy.express.shipper.base.BaseViewModel
import com.dy.express.shipper.bean.AboutOursBean
import com.dy.express.shipper.http.RetrofitClient

class AboutOursViewModel:BaseViewModel() {

    val aboutUsBean=MutableLiveData<AboutOursBean>()

    fun getAboutUs(params:Map<String,String>){
        request({RetrofitClient.service.getAboutOurs(params)},{
            aboutUsBean.value=it.data
        })
    }

}
