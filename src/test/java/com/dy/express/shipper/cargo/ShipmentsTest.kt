/*
 * Checks the shipments tab's four lists (all, offered, appointed, cancelled) against sources set
 * up in Backend: statuses, paging in tens, pull-to-refresh, copying, retrying a failed page and
 * the weight in the goods line. Shipments are cancelled from each list that offers it and from the
 * detail, even before the detail has loaded. An appointment is cancelled through a row's popup and
 * the source goes back to quoting. The synchronized(Backend) blocks hold Backend's monitor around
 * taps that are meant to land while a load is still pending.
 */
package com.dy.express.shipper.cargo

import android.content.ClipboardManager
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dy.express.shipper.R
import com.dy.express.shipper.backend.Backend
import com.dy.express.shipper.ui.activity.ShipmentsDetailActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The shipments tab's lists, cancelling a shipment and cancelling an appointment. */
class ShipmentsTest : CargoTest() {

    /** The weight that ends the goods line of row 0 (1500 kg is published). */
    private fun tonnes(rv: RecyclerView, id: Int) = rv.row(0).text(id).substringAfterLast('\b')

    @Test
    fun tabsListTheirShipmentsWithRefreshPagingAndCopy() {
        loginAs(); agreed(); verify()
        // Twelve sources, so the all list's first page of ten leaves two for the next page.
        val ids = publish(12)
        // ids[10] is cancelled and ids[11] appointed; ids[0] to ids[9] stay quoting.
        runBlocking { api.freightCancel(parts("freight_id" to ids[10])) }
        accept(quote(ids[11], "13700000001", "280"))
        val main = main(1)
        val all = main.shipList(0, 10)
        // Newest first: row 0 is ids[11], appointed, row 1 is ids[10], cancelled, and row 2 is
        // ids[9], quoting.
        assertEquals(listOf("预约运货", "取消发货", "报价中"), (0..2).map { all.row(it).text(R.id.tvAllShipStatus) })
        // The cancelled row offers no options.
        assertFalse(all.row(1).findViewById<View>(R.id.rlAllShipOption).isShown)
        // Scrolling to row 10, past the first page, loads the second page.
        all.row(10)
        waitUntil { all.shipments.size == 12 }
        assertEquals(ids.reversed(), all.shipments.map { it.freight_id })

        all.click(0, R.id.tvAllShipCopy)
        toastShown("复制成功")
        val clip = app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text
        // Copy takes the row's freight number, not its id.
        assertEquals(all.shipments[0].freight_no, clip)

        // A thirteenth source published after the list loaded; refresh must reload from page one,
        // giving ten rows with the new one at the top.
        val newer = publish(1).last()
        (all.parent as SwipeRefreshLayout).refresh()
        waitUntil { all.shipments.size == 10 && all.shipments[0].freight_id == newer }

        // The published 1500 kg shows as 1.50 吨, the weight divided by 1000.
        assertEquals("1.50 吨", tonnes(all, R.id.tvAllShipGoodsInfo))
        val offered = main.shipList(1, 10)
        // The offered list holds only status 1; ten of the eleven quoting sources fill its first
        // page.
        assertEquals(setOf(1), offered.shipments.map { it.status }.toSet())
        assertEquals("1.50 吨", tonnes(offered, R.id.tvOfferGoodsInfo))
        val appointed = main.shipList(2, 1)
        // The appointed row shows the carrier name quote made from the price, and the price
        // itself.
        assertEquals(listOf("司机280", "280.00"), listOf(R.id.tvAppointBjf, R.id.tvAppointFreightBj).map { appointed.row(0).text(it) })
        assertEquals("1.50 吨", tonnes(appointed, R.id.tvAppointGoodsInfo))
        val cancelled = main.shipList(3, 1)
        assertEquals(ids[10], cancelled.shipments[0].freight_id)
        assertEquals("1.50 吨", tonnes(cancelled, R.id.tvCancelShipGoodsInfo))
        // Back on 已取消 after the other tabs, its one source is listed once.
        main.shipList(0, 10); main.shipList(1, 10)
        val again = main.shipList(3, 1)
        // Waits for the refresh to finish first, since a duplicate would only appear after it.
        waitUntil { !(again.parent as SwipeRefreshLayout).isRefreshing }
        assertEquals(1, again.shipments.size)
    }

    @Test
    fun aFailedPageIsAskedForAgainOnEachListAndACancelledRowStillCopiesWhileItReloads() {
        loginAs(); agreed(); verify()
        // Thirty-three sources: eleven are cancelled, eleven appointed and eleven left quoting.
        val ids = publish(33)
        runBlocking { ids.take(11).forEach { api.freightCancel(parts("freight_id" to it)) } }
        // Each appointed source gets its own carrier, numbered with a two-digit suffix from 00 to
        // 10.
        ids.subList(11, 22).forEachIndexed { n, id -> accept(quote(id, "137000000%02d".format(n), "280")) }
        val main = main(1)
        // Each list paired with its size after a failed page is asked for again: 20 for all, two
        // pages of its 33, and 11 for each other list.
        for ((i, all) in listOf(0 to 20, 1 to 11, 2 to 11, 3 to 11)) {
            val rv = main.shipList(i, 10)
            failPageThenRetry(rv)
            waitUntil { rv.shipments.size == all }
            // For all, the twenty rows are the newest sources, ids[32] down to ids[13].
            if (i == 0) assertEquals(ids.reversed().take(20), rv.shipments.map { it.freight_id })
        }
        val cancelled = main.shipList(3, 11)
        val first = cancelled.shipments[0]
        // Refresh, copy and opening the detail all happen inside the block, while the refreshed
        // page is still pending.
        synchronized(Backend) {
            (cancelled.parent as SwipeRefreshLayout).refresh()
            cancelled.click(0, R.id.tvCancelShipCopy)
            cancelled.row(0).performClick()
        }
        // Copy used the number of the row shown before the reload.
        assertEquals(first.freight_no, app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text)
        // The detail opened with the first row's freight id.
        assertEquals(first.freight_id, started().getStringExtra("freightId"))
    }

    @Test
    fun aShipmentIsCancelledFromEachListThatOffersItAndFromItsDetail() {
        loginAs(); agreed(); verify()
        // Four sources, only ids[2] appointed; the all list shows ids[3] first.
        val ids = publish(4)
        accept(quote(ids[2], "13700000001", "280"))
        val main = main(1)
        val all = main.shipList(0, 4)
        all.click(0, R.id.tvAllShipCancelDisGoods)
        confirm("确定取消发货吗？")
        // Cancelling from all keeps the row but marks it 取消发货, and Backend sets status -1.
        waitUntil { status(ids[3]) == -1 && all.row(0).text(R.id.tvAllShipStatus) == "取消发货" }

        // Offered now holds ids[1] and ids[0]; cancelling the top one leaves one.
        val offer = main.shipList(1, 2)
        offer.click(0, R.id.tvOfferCancelDisGoods)
        confirm("确定取消发货吗？")
        waitUntil { status(ids[1]) == -1 && offer.shipments.size == 1 }

        // Appointed holds only ids[2], so cancelling it empties the list.
        val appointed = main.shipList(2, 1)
        appointed.click(0, R.id.tvAppointCancelDisGoods)
        confirm("确定取消发货吗？")
        waitUntil { status(ids[2]) == -1 && appointed.shipments.isEmpty() }

        // The one source left in offered is ids[0]; cancelling it from detail closes the screen
        // once done.
        main.shipList(1, 1).row(0).performClick()
        val detail = launch(ShipmentsDetailActivity::class.java, started())
        waitUntil { detail.text(R.id.tvShipDetailStatus) == "报价中" }
        detail.findViewById<View>(R.id.tvShipmentsDetailCancel).performClick()
        confirm("确定取消发货吗？")
        waitUntil { detail.isFinishing }
        assertEquals(-1, status(ids[0]))

        // Before its detail has arrived, a source's quote records open and its cancel is sent.
        val early = publish(1).last()
        // Inside the block the detail has not loaded, yet quote records open with the intent's id
        // and the cancel is confirmed.
        val waiting = synchronized(Backend) {
            launch(ShipmentsDetailActivity::class.java, Intent().putExtra("freightId", early)).apply {
                findViewById<View>(R.id.tvShipmentsDetailQuoteManage).performClick()
                assertEquals(early, nextStarted()!!.getStringExtra("freightId"))
                findViewById<View>(R.id.tvShipmentsDetailCancel).performClick()
                confirm("确定取消发货吗？")
            }
        }
        // The cancel completes after the block releases Backend.
        waitUntil { waiting.isFinishing }
        assertEquals(-1, status(early))
    }

    @Test
    fun cancellingAnAppointmentKeepsTheShipmentQuotingEvenAfterAnUnconfirmedShipmentCancel() {
        loginAs(); agreed(); verify()
        // Both sources get an accepted quote; ids[1], the newer, is row 0 of the all list.
        val ids = publish(2)
        accept(quote(ids[0], "13700000001", "280"))
        val bid = quote(ids[1], "13700000002", "290")
        accept(bid)
        val main = main(1)
        // The row's more button opens a popup window, whose cancel entry asks for a confirm before
        // anything is sent.
        fun cancelAppointment(rv: RecyclerView, more: Int) {
            rv.click(0, more)
            shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.tvCancelAppoint).performClick()
            confirm("确定要取消预约吗？")
        }
        val all = main.shipList(0, 2)
        // Cancelling the shipment is started but dismissed with the confirm's cancel button, so no
        // cancel is sent.
        all.click(0, R.id.tvAllShipCancelDisGoods)
        dialog(R.id.tvConfirmCancel).findViewById<View>(R.id.tvConfirmCancel).performClick()
        cancelAppointment(all, R.id.ivCancelAppoint)
        // Cancelling the appointment returns ids[1] to quoting, status 1, and row 0 then shows
        // 报价中.
        waitUntil { status(ids[1]) == 1 && all.row(0).text(R.id.tvAllShipStatus) == "报价中" }
        // The accepted bid itself ends at status -1.
        assertEquals(-1, Backend.state.freights[1].bids.single { it.id == bid }.status)

        val appointed = main.shipList(2, 1)
        // From the appointed list, ids[0] goes back to quoting and drops out of the list.
        cancelAppointment(appointed, R.id.ivAppointCancel)
        waitUntil { status(ids[0]) == 1 && appointed.shipments.isEmpty() }
    }
}
