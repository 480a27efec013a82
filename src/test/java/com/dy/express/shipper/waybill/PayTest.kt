/*
 * Pays a waybill by WeChat from three places: the unpaid list, the all list and the detail. Each
 * path taps Pay and accepts the confirm dialog. It then waits until the app has sent its pay
 * request and the order holds a prepay id. Finally it delivers a WeChat answer to
 * WXPayEntryActivity and checks that only the page that started the payment reloads. A successful
 * payment is played by marking the order paid on the backend before the OK answer arrives.
 */
package com.dy.express.shipper.waybill

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.dy.express.shipper.R
import com.dy.express.shipper.backend.Backend
import com.dy.express.shipper.ui.activity.MainActivity
import com.dy.express.shipper.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.constants.Build
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowLog
import com.tencent.mm.opensdk.channel.a.a as WxChecksum

/** Paying a waybill by WeChat from the unpaid list, the all list and the detail. */
class PayTest : WaybillTest() {

    /** WeChat's answer [code] to a payment, as WeChat hands it to the app's WXPayEntryActivity. */
    private fun weChatAnswer(code: Int) = Intent().apply {
        // Serialises a PayResp carrying the given errCode into the extras. The entry activity
        // reads the answer back from these extras.
        putExtras(Bundle().also { PayResp().apply { errCode = code; errStr = "支付失败" }.toBundle(it) })
        // The content and package values are bound once, so the checksum call and the extras below
        // use identical values.
        val (content, pkg) = "weixin://sendresp" to "com.tencent.mm"
        // These extras imitate the envelope of a response coming from the WeChat app.
        putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG)
        putExtra(ConstantsAPI.CONTENT, content)
        putExtra(ConstantsAPI.SDK_VERSION, Build.SDK_INT)
        putExtra(ConstantsAPI.APP_PACKAGE, pkg)
        putExtra(ConstantsAPI.CHECK_SUM, WxChecksum.a(content, Build.SDK_INT, pkg))
    }

    @Test
    fun payHandsWeChatThePayRequestAndItsAnswerRefreshesThePageThatPaid() {
        val ids = List(3) { waybill() }
        val main = launch(MainActivity::class.java)
        val unpaid = waybills(1, main)
        unpaid.row(0, R.id.tvUnpayItmePay).performClick()
        sure()
        // The wait ends once the SDK has logged a sent request under this tag. That log is the
        // test's evidence that the tap reached WeChat's API.
        waitUntil { ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").any { it.msg.startsWith("sendReq") } }
        // ids[2] is the newest waybill and so is row 0 of the unpaid list. Its prepay id shows the
        // app fetched a pay order from the backend before calling WeChat.
        assertTrue(order(ids[2]).prepayId.isNotEmpty())
        // A failed answer (ERR_COMM) must show the failure toast and leave the order at 10, still
        // unpaid.
        launch(WXPayEntryActivity::class.java, weChatAnswer(BaseResp.ErrCode.ERR_COMM))
        toastShown("支付失败")
        assertEquals(10, order(ids[2]).status)
        // The order is marked paid before the OK answer arrives, so the reload that answer
        // triggers no longer finds it: the unpaid list goes from 3 rows to 2.
        Backend.op("markPaid", "order_id" to ids[2])
        launch(WXPayEntryActivity::class.java, weChatAnswer(BaseResp.ErrCode.ERR_OK))
        toastShown("支付成功")
        waitUntil { unpaid.count() == 2 }

        val all = waybills(0, main)
        // Rows run newest first, so row 1 of the all list is ids[1]. Once paid, its label must
        // change to 待取货.
        all.row(1, R.id.tvAllWaybillItmePay).performClick()
        sure()
        waitUntil { order(ids[1]).prepayId.isNotEmpty() }
        Backend.op("markPaid", "order_id" to ids[1])
        launch(WXPayEntryActivity::class.java, weChatAnswer(BaseResp.ErrCode.ERR_OK))
        waitUntil { all.row(1).text(R.id.tvAllWaybillStatus) == "待取货" }

        val d = detail(ids[0])
        d.findViewById<View>(R.id.tvWaybillDetailPay).performClick()
        sure()
        waitUntil { order(ids[0]).prepayId.isNotEmpty() }
        Backend.op("markPaid", "order_id" to ids[0])
        launch(WXPayEntryActivity::class.java, weChatAnswer(BaseResp.ErrCode.ERR_OK))
        waitUntil { d.text(R.id.tvWaybillDetailOrderStatus) == "待取货" }
        // After paying, the detail hides its unpaid panel and shows the awaiting-pickup panel.
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(R.id.clWaybillDetailUnPay, R.id.clWaybillDetailUnClaim)
            .map { d.findViewById<View>(it).visibility })
        // The unpaid list still holds 2 rows, although ids[1] and ids[0] are now paid. Answers to
        // payments started on other pages did not reload it.
        assertEquals(2, unpaid.count())
    }
}
