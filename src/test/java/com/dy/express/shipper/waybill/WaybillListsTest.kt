/*
 * Checks MainActivity's waybill tab across its five pages. It covers each status's label and panel
 * in the all list, the count on each filtered page, copying a number, pull-to-refresh and paging,
 * and opening the search from the title bar. A second test makes page loads fail and be asked for
 * again. It then checks that a row's copy button and tap still use that row's data while its list
 * reloads.
 */
package com.dy.express.shipper.waybill

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dy.express.shipper.R
import com.dy.express.shipper.backend.Backend
import com.dy.express.shipper.bean.WaybillBean
import com.dy.express.shipper.ui.activity.MainActivity
import com.dy.express.shipper.ui.activity.SearchWaybillNumberActivity
import org.junit.Assert.assertEquals
import org.junit.Test

/** The waybill tab's five lists, each row's panel by its status, copy, refresh, paging and the search. */
class WaybillListsTest : WaybillTest() {

    @Test
    fun listsShowEachStatusWithItsPanelAndPageCopyAndOpenTheSearch() {
        val ids = listOf(10, 20, 30, 40, 50).map { waybill(it) }
        val main = launch(MainActivity::class.java)
        val all = waybills(0, main)
        val panels = listOf(R.id.clAllWaybillUnPay, R.id.clAllWaybillUnClaim, R.id.clAllWaybillUnReceiver, R.id.clAllWaybillCompleted)
        // indexOfFirst gives -1 when no panel is visible, which is what status 30 expects.
        val seen = (0 until 5).map { p ->
            all.row(p).text(R.id.tvAllWaybillStatus) to panels.indexOfFirst { all.row(p, it).visibility == View.VISIBLE }
        }
        // Rows run newest first, so the status-50 waybill, made last, leads the list.
        assertEquals(listOf("已完成" to 3, "待收货" to 2, "运输中" to -1, "待取货" to 1, "待支付" to 0), seen)

        val counts = (1..4).map { waybills(it, main).count() }
        assertEquals(listOf(1, 1, 2, 1), counts)

        val unpaid = waybills(1, main)
        unpaid.row(0, R.id.tvUnpayItmeCopy).performClick()
        toastShown("复制成功")
        val clip = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(order(ids[0]).no, clip.primaryClip!!.getItemAt(0).text)

        // Eleven more unpaid waybills bring page 1 to 12. A pull therefore loads the first 10, and
        // scrolling to row 10 fetches the remaining 2.
        repeat(11) { waybill() }
        unpaid.pull()
        assertEquals(10, unpaid.count())
        unpaid.rows().scrollToPosition(10)
        waitUntil { unpaid.count() == 12 }

        // Tapping the title bar must start the search activity.
        main.findViewById<View>(R.id.wayBillTitleBar).performClick()
        assertEquals(SearchWaybillNumberActivity::class.java.name, started().component!!.className)
    }

    @Test
    fun aFailedPageIsAskedForAgainAndARowStillOpensWhileItsListReloads() {
        repeat(11) { waybill(10) }
        repeat(11) { waybill(40) }
        val main = launch(MainActivity::class.java)
        // Each pair gives a page index and the row count expected once the failed page is fetched
        // again. The all list reaches 20, two pages of its 22 waybills. Pages 1 and 3 reach all 11
        // of theirs.
        for ((i, all) in listOf(0 to 20, 1 to 11, 3 to 11)) {
            val page = waybills(i, main)
            failPageThenRetry(page.rows())
            waitUntil { page.count() == all }
        }
        for ((i, copy) in listOf(0 to R.id.tvAllWaybillItmeCopy, 3 to R.id.tvUnReceiveWaybillItemCopy)) {
            val page = waybills(i)
            // The first row's data is read before the refresh, so the assertions below tie the
            // taps to the rows shown at that moment.
            val first = (page.rows().adapter as BaseQuickAdapter<*, *>).data[0] as WaybillBean
            // Holding Backend's monitor stops the server from answering the reload, because
            // Backend answers every request inside synchronized(this). The copy and row taps
            // therefore run against the list as it stood before the refresh.
            synchronized(Backend) {
                page.requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).refresh()
                page.row(0, copy).performClick()
                page.row(0).performClick()
            }
            val clip = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            assertEquals(first.order_no, clip.primaryClip!!.getItemAt(0).text)
            assertEquals(first.order_id, started().getStringExtra("order_id"))
        }
    }
}
