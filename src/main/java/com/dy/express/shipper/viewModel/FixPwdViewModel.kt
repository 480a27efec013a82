/*
 * Changes the password either with phone and verification code or with the old password, posting
 * either server response into one shared LiveData.
 */
package com.dy.express.shipper.viewModel

import androidx.lifecycle.MutableLiveData
import com.dy.express.shipper.base.BaseResponse
import com.dy.express.shipper.base.BaseViewModel
import com.dy.express.shipper.http.RetrofitClient
import okhttp3.RequestBody

class FixPwdViewModel:BaseViewModel(){

    val fixPwdByCode = MutableLiveData<BaseResponse<List<Any>>>()

    /**
     * 用手机和验证码修改密码
     */
    fun fixPwdByVerCode(params:Map<String,RequestBody>){

        request({RetrofitClient.service.fixPwdByCode(params)},{
            fixPwdByCode.value = it
        })

    }

    /**
     * 通过旧密码修改密码
     */
    fun fixPwdByOldPwd(params:Map<String,RequestBody>){
        // Writes into the same fixPwdByCode LiveData, so observers cannot tell which flow produced
        // a response.
        request({RetrofitClient.service.fixPwdByOldPwd(params)},{
            fixPwdByCode.value = it
        })
    }

}
