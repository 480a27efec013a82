/*
 * Logs the user in by verification code or by password; each success stores the returned user,
 * sets loginResult to true and saves the token.
 */
package com.dy.express.shipper.viewModel

import androidx.lifecycle.MutableLiveData
import com.dy.express.shipper.App
import com.dy.express.shipper.base.BaseViewModel
import com.dy.express.shipper.bean.UserInfo
import com.dy.express.shipper.http.RetrofitClient
import okhttp3.RequestBody

class LoginViewModel : BaseViewModel(){

    val loginResult= MutableLiveData<Boolean>()

    fun verCodeLogin(params: Map<String, RequestBody>) {
        request(
            { RetrofitClient.service.regOrLoginForCode(params) },
            {
                it.data?.let { user -> userRepository.updateUserInfo(user) }
                // Active loginResult observers are notified during this assignment, before
                // App.setToken below runs, so they still see the previous token.
                loginResult.value = true
                // A null data still reports success and stores an empty token.
                App.setToken(it.data?.token_id ?:"")//登录成功写入token
            }
        )
    }

    fun pwdLogin(params: Map<String, RequestBody>) {
        request(
            { RetrofitClient.service.pwdLogin(params) },
            {
                it.data?.let { user -> userRepository.updateUserInfo(user) }
                loginResult.value = true
                App.setToken(it.data?.token_id ?:"")//登录成功写入token
            }
        )
    }

}
