/*
 * Runs the add, list and delete address calls through BaseViewModel's request, each publishing its
 * outcome in its own LiveData: a flag for adds, the data list for queries and the whole response
 * for deletes.
 */
package com.dy.express.shipper.viewModel

import androidx.lifecycle.MutableLiveData

import com.dy.express.shipper.base.BaseResponse
import com.dy.express.shipper.base.BaseViewModel
import com.dy.express.shipper.bean.AddressInfo
import com.dy.express.shipper.http.RetrofitClient

import okhttp3.RequestBody

/**
 * @desc 地址维护
 */
class AddressViewModel : BaseViewModel() {

    var addressList = MutableLiveData<List<AddressInfo>>()

    var addSucceed = MutableLiveData<Boolean>()

    /**
     * Holds the full response, so observers can read more than its data.
     */
    var deleteSucceed = MutableLiveData<BaseResponse<List<Any>>>()

    /**
     * @desc 添加地址
     */
    fun addAddress(param:Map<String,RequestBody>){
        request({RetrofitClient.service.addAddress(param)},{
            // Only ever set to true here.
            addSucceed.value=true
        })
    }

    /**
     * @desc 获取地址列表
     */
    fun getAddressList(maps:Map<String,String>){
        request({RetrofitClient.service.getAddressList(maps)},{
            addressList.value=it.data
        })
    }

    /**
     * @desc 删除地址
     */
    fun removeAddress(maps:Map<String,String>){
        request({RetrofitClient.service.removeAddress(maps)},{
            deleteSucceed.value=it
        })
    }

}
