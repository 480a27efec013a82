/*
 * Builds shipments in Backend and opens them from the shipments tab's list to check the detail
 * screen and the quote manager. The first test checks the detail of a quoting source, its copy
 * action and its quote records link, and that a cancelled source hides its options. The second
 * gives one carrier a finished, graded order so its rating shows. It then calls that carrier,
 * previews its vehicle image, rejects one quote and accepts the other, checking the bid and
 * freight statuses Backend ends with.
 */
package com.dy.express.shipper.cargo

import android.content.ClipboardManager
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.dy.express.shipper.R
import com.dy.express.shipper.backend.Backend
import com.dy.express.shipper.ui.activity.ImagePreviewActivity
import com.dy.express.shipper.ui.activity.OfferQuoteManageActivity
import com.dy.express.shipper.ui.activity.ShipmentsDetailActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import per.wsj.library.AndRatingBar
import java.io.ByteArrayOutputStream

/** A shipment's detail and the management of its quotes. */
class QuotesTest : CargoTest() {

    @Test
    fun detailShowsTheShipmentWithTheOptionsItsStatusAllowsAndOpensTheQuoteRecords() {
        loginAs(); agreed(); verify()
        val ids = publish(2)
        // Both quotes are on ids[1], so its detail counts two records.
        quote(ids[1], "13700000001", "280")
        quote(ids[1], "13700000002", "290")
        // ids[0] is cancelled through the shipper's own call.
        runBlocking { api.freightCancel(parts("freight_id" to ids[0])) }
        // The all list holds both sources newest first, so row 0 is ids[1] and row 1 is the
        // cancelled ids[0].
        val all = main(1).shipList(0, 2)
        all.row(0).performClick()
        val detail = launch(ShipmentsDetailActivity::class.java, started()).window.decorView
        // The record count comes with the loaded detail, so it shows the data has arrived before
        // the fields are read.
        waitUntil { detail.text(R.id.tvShipDetailRecord) == "2 条" }
        val no = all.shipments[0].freight_no
        // 货1 is the name publish gives the second source; 1500 and 300.00 come from the published
        // weight and hope_price.
        assertEquals(listOf("发货编号：$no", "报价中", "日用百货货1", "1500 kg", "300.00 元"), listOf(R.id.tvShipmentsDetailNum,
            R.id.tvShipDetailStatus, R.id.tvShipDetailCargoInfo, R.id.tvShipDetailCargoWeight, R.id.tvShipDetailFreight).map { detail.text(it) })
        assertTrue(detail.text(R.id.tvShipDetailFhInfo).endsWith("张三（13800138001）"))
        assertTrue(detail.findViewById<View>(R.id.clShipDetailOption).isShown)
        detail.findViewById<View>(R.id.tvShipmentsDetailCopy).performClick()
        // Copy puts the freight number on the system clipboard.
        assertEquals(no, app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text)
        detail.findViewById<View>(R.id.tvShipmentsDetailQuoteManage).performClick()
        val records = started()
        assertEquals(OfferQuoteManageActivity::class.java.name, records.component!!.className)
        // Records open with the source's id as the extra freightId.
        assertEquals(ids[1], records.getStringExtra("freightId"))

        all.row(1).performClick()
        val cancelled = launch(ShipmentsDetailActivity::class.java, started()).window.decorView
        waitUntil { cancelled.text(R.id.tvShipDetailStatus) == "取消发货" }
        // A cancelled source offers no options.
        assertFalse(cancelled.findViewById<View>(R.id.clShipDetailOption).isShown)
    }

    @Test
    fun quotesShowTheCarriersRatingAndAreRejectedAcceptedCalledAndPreviewed() {
        loginAs(); agreed(); verify()
        val ids = publish(2)
        // Carrier 13700000001 carried ids[0] and was rated 7 of 10 for it.
        accept(quote(ids[0], "13700000001", "200"))
        val o = (Backend.op("makeWaybill", "freight_id" to ids[0]) as Map<*, *>)["order_id"] as String
        // The order moves through paid, picked up and delivered before the shipper confirms
        // receipt and grades it.
        listOf("markPaid", "pickUp", "deliver").forEach { Backend.op(it, "order_id" to o) }
        runBlocking {
            api.confirmCargo(parts("order_id" to o))
            // All four scores are 7; the quote list shows this carrier at 3.5 on the rating bar,
            // half of 7.
            api.logisticsGrade(parts("order_id" to o, "transport_efficiency" to "7", "transport_safety" to "7",
                "service_quality" to "7", "satisfaction" to "7"))
        }
        // A real 8×8 PNG, so the preview has an image it can decode from Backend's files.
        Backend.state.images["files/car.png"] = ByteArrayOutputStream().also {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()
        // The image URL points at Backend's port, so the preview downloads it from the test's
        // server.
        val accepted = quote(ids[1], "13700000001", "280", "http://127.0.0.1:${Backend.port}/files/car.png")
        val rejected = quote(ids[1], "13700000002", "290")
        val main = main(1)
        // Quote management opens from row 0 of the all list, which is ids[1], the newest source.
        main.shipList(0, 2).click(0, R.id.tvAllShipQuoteManage)
        val act = launch(OfferQuoteManageActivity::class.java, started())
        val rv = act.findViewById<RecyclerView>(R.id.rvQuote)
        waitUntil { rv.adapter!!.itemCount == 2 }
        // Row 0 is the ungraded carrier's 290 quote and shows 0; row 1 is the graded carrier's 280
        // quote and shows 3.5.
        assertEquals(listOf(0f, 3.5f), (0..1).map { rv.row(it).findViewById<AndRatingBar>(R.id.quoteGrade).rating })

        rv.click(1, R.id.tvQuoteManageCallPhone)
        confirm("确定打电话给司机吗？")
        // ACTION_DIAL opens the dialer with the number without placing the call, and only after
        // the confirm.
        started().run { assertEquals(Intent.ACTION_DIAL to "tel:13700000001", action to dataString) }

        rv.click(1, R.id.tvQuoteManageCarPic)
        val preview = launch(ImagePreviewActivity::class.java, started())
        val image = preview.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ImageView
        // The image reaches the view later than the screen opens, so the test waits for its
        // drawable.
        waitUntil { image.drawable != null }

        rv.click(0, R.id.tvQuoteManageRefuse)
        confirm("确定回绝报价吗？")
        // A handled quote hides its action buttons; the wait relies on that.
        waitUntil { !rv.row(0).findViewById<View>(R.id.tvQuoteManageRefuse).isShown }
        rv.click(1, R.id.tvQuoteManageSubscribe)
        confirm("确定同意报价吗？")
        waitUntil { !rv.row(1).findViewById<View>(R.id.tvQuoteManageSubscribe).isShown }
        val f = Backend.state.freights[1]
        // Backend ends with -4 for the rejected bid, 2 for the accepted bid and 21 for the
        // freight.
        assertEquals(listOf(-4, 2, 21), listOf(f.bids.single { it.id == rejected }.status, f.bids.single { it.id == accepted }.status, f.status))
        // The accepted source now shows as the only entry in list 2, the appointed list.
        main.shipList(2, 1)
    }
}
