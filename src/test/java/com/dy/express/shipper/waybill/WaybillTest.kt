/*
 * Sets up and drives the waybill tests. Before each test it logs in a shipper, approves their
 * identity check, saves two addresses and registers one carrier vehicle. Its helpers build
 * waybills at a chosen status, using the app's API client and the backend's operator actions.
 * Other helpers open the waybill pages and read their rows. waybill relies on this setup for the
 * addresses and the vehicle. The UI helpers wait for loads to finish, so assertions read settled
 * views.
 */
package com.dy.express.shipper.waybill

import android.content.Intent
import android.view.MotionEvent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dy.express.shipper.JobTest
import com.dy.express.shipper.R
import com.dy.express.shipper.backend.Auth
import com.dy.express.shipper.backend.Backend
import com.dy.express.shipper.backend.now
import com.dy.express.shipper.http.RetrofitClient
import com.dy.express.shipper.ui.activity.IssueGoodsSourceActivity
import com.dy.express.shipper.ui.activity.MainActivity
import com.dy.express.shipper.ui.activity.WaybillDetailActivity
import com.google.gson.Gson
import github.xuqk.kdtablayout.KDTabLayout
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType
import okhttp3.RequestBody
import org.junit.Before
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Waybill job tests: a verified shipper with two addresses, and a carrier's vehicle that takes its cargo. */
abstract class WaybillTest : JobTest() {
    /**
     * The getter re-reads RetrofitClient.service on every use.
     */
    val api get() = RetrofitClient.service
    /**
     * Holds the vehicle id returned by addVehicle, which every quote made by waybill uses. It is
     * typed Any? because it comes out of an untyped map.
     */
    private var vehicle: Any? = null

    @Before
    fun shipper() = runBlocking {
        loginAs()
        // Attaches an identity check with status 1 to the first member. authReview refuses a
        // member without one, and here approves it with its default status 2.
        Backend.state.members[0].let { it.auth = Auth("a1", it.uid, 1, mapOf("user_name" to "张三"), now()) }
        Backend.op("authReview", "mobile" to "13800138000")
        // Two addresses are needed because waybill destructures them as destination and origin.
        for (n in listOf("张三", "李四")) address(n, "13800138001", "北京路1号")
        vehicle = (Backend.op("addVehicle", "mobile" to "13900000001", "user_name" to "王师傅", "cate_id" to 2,
            "check_quality_cargo" to 5000, "license_plate_num" to "粤A12345", "county_code" to "440104") as Map<*, *>)["vehicle_id"]
    }

    /**
     * A cargo source of the shipper's, quoted, accepted and made a waybill, then moved on to [status], the vehicle
     * reporting the points [track] (latitude, longitude) on the way; the order's id.
     */
    fun waybill(status: Int = 10, track: List<Pair<Double, Double>> = listOf()): String = runBlocking {
        // The first saved address becomes the destination and the second the origin.
        val (to, from) = Backend.state.members[0].addresses.map { it["address_id"] as String }
        // Issues a cargo source the way the issue screen would, as a JSON body. Its departure time
        // is one day after now, in seconds.
        api.issFreight(RequestBody.create(MediaType.parse("application/json"), Gson().toJson(IssueGoodsSourceActivity.JsonData(
            "3", "2", from, to, "钢材", "1500", "1", 201, 2, arrayListOf(1), arrayListOf(), "-1", "${now() + 86400}", "300", ""))))
        val f = Backend.state.freights.last().id
        // Quotes a price of 800, which the lists and the detail later show as 800.00.
        val bid = (Backend.op("quote", "freight_id" to f, "vehicle_id" to vehicle, "price" to "800") as Map<*, *>)["bid_id"]
        // makeWaybill requires a confirmed bid on a source in status 21 or 22, so bidConfirm must
        // run before it. The new order starts at 10.
        api.bidConfirm(parts("bid_id" to bid as String))
        val o = (Backend.op("makeWaybill", "freight_id" to f) as Map<*, *>)["order_id"] as String
        // Runs one operator action for each threshold the target status reaches. For 40, markPaid,
        // pickUp and deliver run in that order. Each action refuses an order that is not at its
        // from-status, so the order of the list matters.
        for ((s, op) in listOf(20 to "markPaid", 30 to "pickUp", 40 to "deliver")) if (status >= s) {
            Backend.op(op, "order_id" to o)
            // Track points are recorded right after pickup, while the order is in transit.
            if (s == 30) track.forEach { Backend.op("track", "order_id" to o, "latitude" to it.first, "longitude" to it.second) }
        }
        // Status 50 comes from the shipper's own confirm call through the API, not from an
        // operator action.
        if (status >= 50) api.confirmCargo(parts("order_id" to o))
        o
    }

    /**
     * Reads the backend's current record directly, and throws if no order has the id.
     */
    fun order(id: String) = Backend.state.orders.first { it.id == id }

    /** MainActivity's waybill tab on page [i] (0 all .. 4 completed), its list loaded; the page. */
    fun waybills(i: Int = 0, main: MainActivity = launch(MainActivity::class.java)): Fragment {
        main.findViewById<View>(R.id.llNavWaybill).performClick()
        // Waits until the tab layout exists before tapping page i.
        waitUntil { main.findViewById<KDTabLayout>(R.id.wayBillTab) != null }
        main.findViewById<KDTabLayout>(R.id.wayBillTab).getChildAt(i).performClick()
        var page: Fragment? = null
        waitUntil {
            // Looks for the page under the tag f<i> among the child fragments of MainActivity's
            // fragments. The wait ends only once the page's refresh spinner has stopped, that is,
            // its list has loaded.
            page = main.supportFragmentManager.fragments.firstNotNullOfOrNull { it.childFragmentManager.findFragmentByTag("f$i") }
            page?.view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing == false
        }
        return page!!
    }

    fun Fragment.rows() = requireView().findViewById<RecyclerView>(R.id.wayBillRv)
    /**
     * Counts the adapter's data, so rows not yet laid out are included.
     */
    fun Fragment.count() = (rows().adapter as BaseQuickAdapter<*, *>).data.size

    /** Pulls the page's list down as a finger does, and waits for the reload. */
    fun Fragment.pull() {
        val s = requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        // Every event uses time 0 and the horizontal middle of the view; only y changes.
        fun ev(a: Int, y: Int) = s.dispatchTouchEvent(MotionEvent.obtain(0, 0, a, s.width / 2f, y.toFloat(), 0))
        ev(MotionEvent.ACTION_DOWN, 10)
        // Ten moves of 60 pixels drag the finger from y 10 to 610, far enough for the layout to
        // start refreshing. The assertion below checks that it did.
        for (y in 1..10) ev(MotionEvent.ACTION_MOVE, 10 + y * 60)
        ev(MotionEvent.ACTION_UP, 610)
        assertTrue(s.isRefreshing)
        // The spinner's settle animation (not drawn here) then calls the page's refresh listener.
        s.refresh()
        waitUntil { !s.isRefreshing }
    }

    /** Row [pos] of the page's list (laid out), or its child view [id]. */
    fun Fragment.row(pos: Int, id: Int = 0): View {
        // RecyclerView has holders only for laid-out positions, so it scrolls first. Until then
        // findViewHolderForAdapterPosition gives null.
        rows().scrollToPosition(pos)
        waitUntil { rows().findViewHolderForAdapterPosition(pos) != null }
        val v = rows().findViewHolderForAdapterPosition(pos)!!.itemView
        // An id of 0 returns the whole row; any other id is looked up inside it.
        return if (id == 0) v else v.findViewById(id)
    }

    /** WaybillDetailActivity for [id] as the lists start it, its detail loaded. */
    fun detail(id: String): WaybillDetailActivity = launch(WaybillDetailActivity::class.java, Intent().putExtra("order_id", id))
        .also { d -> waitUntil { d.findViewById<View>(R.id.nsContent).visibility == View.VISIBLE } }

    /** Taps [id] in the pop-up window shown last. */
    fun pop(id: Int) = shadowOf(app).latestPopupWindow.contentView.findViewById<View>(id).performClick()

    /** Taps [id] in the confirm dialog shown last. */
    fun sure(id: Int = R.id.tvConfirmSure) = ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()

}
