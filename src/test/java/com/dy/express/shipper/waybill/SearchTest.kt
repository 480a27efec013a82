/*
 * Searches for a waybill by its number. An empty query only raises a toast. An unknown number
 * shows the error panel with the result card hidden. A real number fills the card, and tapping the
 * card starts the detail with the order's id.
 */
package com.dy.express.shipper.waybill

import android.view.View
import android.widget.EditText
import com.dy.express.shipper.R
import com.dy.express.shipper.ui.activity.SearchWaybillNumberActivity
import com.dy.express.shipper.ui.activity.WaybillDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Test

/** Searching a waybill by its number. */
class SearchTest : WaybillTest() {

    @Test
    fun searchShowsTheCardThatOpensTheDetailAndAnUnknownNumberTheErrorPanel() {
        val id = waybill(20)
        val s = launch(SearchWaybillNumberActivity::class.java)
        fun search(no: String) {
            s.findViewById<EditText>(R.id.edSearch).setText(no)
            s.findViewById<View>(R.id.tvSearch).performClick()
        }
        search("")
        toastShown("你要搜什么呢~")
        // No order has the number YD0, so the backend's empty answer must raise the error panel.
        search("YD0")
        waitUntil { s.findViewById<View>(R.id.llSearchError).visibility == View.VISIBLE }
        assertEquals(View.GONE, s.findViewById<View>(R.id.cdSearch).visibility)

        search(order(id).no)
        waitUntil { s.findViewById<View>(R.id.cdSearch).visibility == View.VISIBLE }
        // A status-20 waybill reads 待取货. Its freight is the price of 800 quoted in
        // WaybillTest.waybill, shown with two decimals.
        assertEquals(listOf("待取货", "运单号：${order(id).no}", "800.00元"),
            listOf(R.id.tvSearchWaybillOrderStatus, R.id.tvSearchWaybillNo, R.id.tvSearchWaybillFreight).map { s.text(it) })
        s.findViewById<View>(R.id.cdSearch).performClick()
        val i = started()
        assertEquals(WaybillDetailActivity::class.java.name to id, i.component!!.className to i.getStringExtra("order_id"))
    }
}
