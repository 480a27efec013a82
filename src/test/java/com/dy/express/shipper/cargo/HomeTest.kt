/*
 * Opens MainActivity on home as a logged-in shipper. It checks that the banner shows one item and
 * that the waybill query and vehicle square entries start their screens. Publishing from home is
 * refused with a toast and starts nothing until verify passes the identity check. After that, both
 * the home entry and the shipments tab's issue button start the publish screen.
 */
package com.dy.express.shipper.cargo

import android.view.View
import com.dy.express.shipper.R
import com.dy.express.shipper.ui.activity.CarSourceSquareActivity
import com.dy.express.shipper.ui.activity.IssueGoodsSourceActivity
import com.dy.express.shipper.ui.activity.SearchWaybillNumberActivity
import com.zhpan.bannerview.BannerViewPager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The home tab's banner and entries; publishing only for a verified shipper, from home and shipments. */
class HomeTest : CargoTest() {

    @Test
    fun homeEntriesOpenTheirScreensAndPublishWaitsForVerification() {
        loginAs(); agreed()
        val main = main()
        val banner = main.findViewById<BannerViewPager<*, *>>(R.id.homeBannerVp)
        assertTrue(banner.isShown)
        assertEquals(1, banner.adapter!!.itemCount)
        main.findViewById<View>(R.id.llHomeQueryOrder).performClick()
        assertEquals(SearchWaybillNumberActivity::class.java.name, started().component!!.className)
        main.findViewById<View>(R.id.llHomeCss).performClick()
        assertEquals(CarSourceSquareActivity::class.java.name, started().component!!.className)

        main.findViewById<View>(R.id.llHomeDispatchGoods).performClick()
        toastShown("请先完成身份认证~")
        // Nothing was started by the refused tap.
        assertNull(nextStarted())
        // Verified while MainActivity stays open, so the second tap must read the new status
        // without reopening the screen.
        verify()
        main.findViewById<View>(R.id.llHomeDispatchGoods).performClick()
        assertEquals(IssueGoodsSourceActivity::class.java.name, started().component!!.className)

        main.findViewById<View>(R.id.llNavShip).performClick()
        // The shipments page may not exist yet right after the tab switch; ?. keeps the wait from
        // throwing until it does.
        waitUntil { main.findViewById<View>(R.id.llShipIssue)?.isShown == true }
        main.findViewById<View>(R.id.llShipIssue).performClick()
        assertEquals(IssueGoodsSourceActivity::class.java.name, started().component!!.className)
    }
}
