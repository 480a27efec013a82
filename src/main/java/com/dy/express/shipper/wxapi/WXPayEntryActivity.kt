/*
 * Receives payment results from the WeChat Open SDK. onCreate hands the launching intent to the
 * SDK, which calls back onReq or onResp here. On success, onResp shows a toast and posts true on
 * one LiveEventBus channel picked by Constant.WX_PAY_PAGE. On a common error it toasts the SDK's
 * error text, and in every case it closes the activity.
 */
package com.dy.express.shipper.wxapi

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.dy.express.shipper.App
import com.dy.express.shipper.common.Constant
import com.dy.express.shipper.utils.ext.showToast
import com.jeremyliao.liveeventbus.LiveEventBus
import com.orhanobut.logger.Logger
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WXPayEntryActivity :AppCompatActivity(), IWXAPIEventHandler {

    private  lateinit  var iwxapi : IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID")
            // iwxapi must be assigned before this call, which dispatches to onReq or onResp.
            iwxapi.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq?) {
        Logger.d("onReq ==> ")
    }

    override fun onResp(resp: BaseResp?) {
        Logger.d("wxPay => onResp = ${resp?.errCode}")

        when(resp?.errCode){
            BaseResp.ErrCode.ERR_OK -> {
                showToast(App.mInstance,"支付成功")
                Logger.d("WX_PAY_PAGE ==> ${Constant.WX_PAY_PAGE}")
                // For example, a WX_PAY_PAGE of 1 posts only on wx_pay_one, and a value outside 0
                // to 2 posts nothing.
                if (Constant.WX_PAY_PAGE==0) {
                    LiveEventBus.get("wx_pay_zero", Boolean::class.java).post(true)
                }
                if (Constant.WX_PAY_PAGE==1) {
                    LiveEventBus.get("wx_pay_one", Boolean::class.java).post(true)
                }
                if (Constant.WX_PAY_PAGE==2) {
                    LiveEventBus.get("wx_pay_two", Boolean::class.java).post(true)
                }

            }

            BaseResp.ErrCode.ERR_COMM -> {//支付失败
                // resp is non-null here because its errCode matched.
                showToast(App.mInstance,resp!!.errStr)
            }
        }
        // This runs for any result code, including null or unmatched codes, so the activity closes
        // after each response.
        finish()
    }
}
