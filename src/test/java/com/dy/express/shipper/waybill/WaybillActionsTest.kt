/*
 * Covers the two actions a shipper takes on an order. Cancelling is done from the unpaid list's
 * button, the all list's option pop-up and the detail's pop-up. Confirming receipt is done from
 * the all list, the awaiting-receipt list and the detail. Every path taps the control, accepts the
 * confirm dialog through sure, then waits for both the backend order and the visible label to
 * change.
 */
package com.dy.express.shipper.waybill

import android.view.View
import com.dy.express.shipper.R
import com.dy.express.shipper.ui.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test

/** Cancelling a waybill and confirming receipt, from the lists and from the detail. */
class WaybillActionsTest : WaybillTest() {

    @Test
    fun cancelFromTheUnpaidListTheAllListsPopAndTheDetailsPop() {
        // a is unpaid (10), while b and c are paid (20). Since rows run newest first, the all list
        // shows c, b, a.
        val (a, b, c) = listOf(waybill(), waybill(20), waybill(20))
        val main = launch(MainActivity::class.java)
        val unpaid = waybills(1, main)
        unpaid.row(0, R.id.tvUnpayItmeCancelWaybill).performClick()
        sure()
        toastShown("取消成功")
        waitUntil { unpaid.count() == 0 }

        val all = waybills(0, main)
        all.row(1, R.id.ivAllWaybillUnClaimOption).performClick()
        pop(R.id.tvUnClaimCancel)
        sure()
        // Row 2 is a, already cancelled from the unpaid list, and row 1 is b, cancelled just now.
        waitUntil { all.row(2).text(R.id.tvAllWaybillStatus) == "已取消" && all.row(1).text(R.id.tvAllWaybillStatus) == "已取消" }

        val d = detail(c)
        d.findViewById<View>(R.id.ivWaybillDetailUnClaimOption).performClick()
        pop(R.id.tvUnClaimBCancel)
        sure()
        // A cancelled order ends at status -10, which the pages label 已取消.
        waitUntil { order(c).status == -10 }
        toastShown("取消成功")
        waitUntil { d.text(R.id.tvWaybillDetailOrderStatus) == "已取消" && !d.findViewById<View>(R.id.clWaybillDetailUnClaim).isShown }
        // The refund status differs by whether the order was paid: 1 for the unpaid a, and 3 for
        // the paid b and c.
        assertEquals(listOf(1, 3, 3), listOf(a, b, c).map { order(it).refundStatus })
    }

    @Test
    fun confirmReceiptFromTheAllListTheAwaitingListAndTheDetail() {
        val (a, b, c) = List(3) { waybill(40) }
        val main = launch(MainActivity::class.java)
        val all = waybills(0, main)
        all.row(0, R.id.tvAllWaybillItemUnRecevierSure).performClick()
        sure()
        toastShown("确认收货成功")
        waitUntil { all.row(0).text(R.id.tvAllWaybillStatus) == "已完成" }

        val awaiting = waybills(3, main)
        // One of the three status-40 waybills was already confirmed from the all list, so the
        // awaiting list holds two.
        assertEquals(2, awaiting.count())
        awaiting.row(0, R.id.tvUnReceiveSure).performClick()
        sure()
        waitUntil { awaiting.count() == 1 }

        val d = detail(a)
        d.findViewById<View>(R.id.tvWaybillDetailUnReceiveSure).performClick()
        sure()
        // Confirming moves the order to 50 and switches the detail to its completed panel.
        waitUntil { order(a).status == 50 && d.findViewById<View>(R.id.clWaybillDetailCompleted).isShown }
        assertEquals(listOf(50, 50), listOf(b, c).map { order(it).status })
    }
}
