/*
 * Fetches WeChat Pay order parameters from the backend and hands them to the WeChat SDK to start a
 * payment. weChatPayment posts the multipart fields through RetrofitClient and stores the response
 * data in wxPayBean. startWxPay then builds a PayReq from that stored bean, so it relies on the
 * result of weChatPayment having arrived first.
 */
package com.dy.express.shipper.viewModel

import androidx.lifecycle.MutableLiveData
import com.dy.express.shipper.App
import com.dy.express.shipper.base.BaseViewModel
import com.dy.express.shipper.bean.WxPayBean
import com.dy.express.shipper.http.RetrofitClient
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import okhttp3.RequestBody

class PayViewModel : BaseViewModel() {
    val wxPayBean = MutableLiveData<WxPayBean>()
    fun weChatPayment(param: Map<String, RequestBody>) {
        request(
            { RetrofitClient.service.wechatPayment(param) },
            { wxPayBean.value = it.data }
        )
    }

    fun startWxPay() {
        val iwxapi: IWXAPI = WXAPIFactory.createWXAPI(
            App.mInstance,
            "YOUR_WECHAT_APP_ID"
        )
        iwxapi.registerApp("YOUR_WECHAT_APP_ID")

        val req = PayReq()


        // The bean's fields are copied into the request only when a bean is present, but sendReq
        // below runs either way.
        wxPayBean.value?.let {
            with(req) {
                appId = "YOUR_WECHAT_APP_ID"
                partnerId = it.partnerid
                prepayId = it.prepayid
                packageValue = it.package_name
                nonceStr = it.noncestr
                timeStamp = it.timestamp
                sign = it.sign
            }
        }


        iwxapi.sendReq(req)
    }

}
