/*
 * Checks the detail screen against the five statuses 10 to 50. For each it checks the label and
 * the single panel shown. For a completed order it checks the payment lines and formatted times.
 * For a paid order cancelled afterwards it checks the refund lines. The completed detail is first
 * opened the way the all list opens it, by relaunching the intent that a row tap started.
 */
package com.dy.express.shipper.waybill

import android.view.View
import com.dy.express.shipper.R
import com.dy.express.shipper.ui.activity.WaybillDetailActivity
import com.dy.express.shipper.utils.core.longTimeFormatter
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

/** The waybill detail, its status label and panel by the lists' codes, its payment or refund lines and times. */
class WaybillDetailTest : WaybillTest() {

    @Test
    fun detailLabelsEachStatusAsTheListsDoWithItsPanelPaymentRefundAndTimes() {
        val ids = listOf(10, 20, 30, 40, 50).map { waybill(it) }
        waybills(0).row(0).performClick()
        // started() returns the intent that the tap on row 0 started. Row 0 is the newest waybill,
        // the completed one.
        val done = launch(WaybillDetailActivity::class.java, started())
        waitUntil { done.text(R.id.tvWaybillDetailOrderStatus) == "已完成" }
        val o = order(ids[4])
        // Backend times are in seconds, while the formatter takes milliseconds: 1700000000 becomes
        // 1700000000000.
        fun t(s: Long) = (s * 1000).longTimeFormatter()
        assertEquals(listOf("运单号：${o.no}", "支付成功", "微信支付", t(o.payTime), "800.00元", t(o.departTime), t(o.arriveTime), t(o.receiptTime)),
            listOf(R.id.tvWaybillDetailNum, R.id.tvWaybillDetailPayStatus, R.id.tvWaybillDetailPayWay, R.id.tvWaybillDetailPayTime,
                R.id.tvWaybillDetailPaySum, R.id.tvWaybillDetailQhTime, R.id.tvWaybillDetailSdTime, R.id.tvWaybillDetailShTime).map { done.text(it) })

        val panels = listOf(R.id.clWaybillDetailUnPay, R.id.clWaybillDetailUnClaim, R.id.clWaybillDetailUnReceiver, R.id.clWaybillDetailCompleted)
        val seen = ids.map { id -> detail(id).let { d -> d.text(R.id.tvWaybillDetailOrderStatus) to panels.filter { d.findViewById<View>(it).visibility == View.VISIBLE } } }
        // Status 30, labelled 运输中, shows none of the four panels.
        assertEquals(listOf("待支付" to panels.subList(0, 1), "待取货" to panels.subList(1, 2), "运输中" to listOf(),
            "待收货" to panels.subList(2, 3), "已完成" to panels.subList(3, 4)), seen)

        // The paid status-20 waybill is cancelled through the app's own API client. Its detail
        // then shows the refund text as pay status and the refund time as pay time. The sum reads
        // 800.00 without the 元 suffix.
        runBlocking { api.cancelWaybill(parts("order_id" to ids[1])) }
        val refunded = detail(ids[1])
        assertEquals(listOf("已取消", "退款完成", t(order(ids[1]).refundTime), "800.00"), listOf(R.id.tvWaybillDetailOrderStatus,
            R.id.tvWaybillDetailPayStatus, R.id.tvWaybillDetailPayTime, R.id.tvWaybillDetailPaySum).map { refunded.text(it) })
    }
}
