/*
 * Base for cargo job tests. It builds server state in Backend, either directly through Backend.op
 * or through the app's own Retrofit service, and gives helpers that wait for MainActivity, dialogs
 * and list rows to be ready. A test usually logs in and calls verify before publish, then uses
 * quote and accept to act as carriers and as the shipper. The RecyclerView extensions let tests
 * reach rows, row buttons and the shipments tab's four lists by index.
 */
package com.dy.express.shipper.cargo

import android.app.Activity
import android.app.Dialog
import android.content.ContextWrapper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dy.express.shipper.JobTest
import com.dy.express.shipper.R
import com.dy.express.shipper.backend.Auth
import com.dy.express.shipper.backend.Backend
import com.dy.express.shipper.backend.now
import com.dy.express.shipper.bean.ShipmentBean
import com.dy.express.shipper.http.RetrofitClient
import com.dy.express.shipper.repository.GlobalConfigRepository
import com.dy.express.shipper.ui.activity.IssueGoodsSourceActivity
import com.dy.express.shipper.ui.activity.MainActivity
import com.google.gson.Gson
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.robolectric.shadows.ShadowDialog

/** Cargo job tests: a shipper with addresses and cargo sources on the stand-in, and carriers quoting. */
abstract class CargoTest : JobTest() {
    /**
     * A getter, so each use reads RetrofitClient.service afresh rather than keeping a service from
     * an earlier test.
     */
    val api get() = RetrofitClient.service

    /** The operator passes [mobile]'s identity check. */
    fun verify(mobile: String = "13800138000") {
        // Gives the member an auth record built from its uid, with a user name and the current
        // time, then has Backend review it. The !! fails the test if [mobile] has no member.
        Backend.state.member(mobile)!!.let { it.auth = Auth("a${it.uid}", it.uid, 1, mapOf("user_name" to "张三"), now()) }
        Backend.op("authReview", "mobile" to mobile)
    }

    /** [n] cargo sources sent as the publish screen sends them; their ids, oldest first. */
    fun publish(n: Int): List<String> = runBlocking {
        // Both addresses are made once per call, and every source in the loop shares the pair.
        val from = address("张三", "13800138001", "北京路1号")
        val to = address("李四", "13800138002", "中山路2号")
        repeat(n) {
            // Each source's name carries its loop index, 货0, 货1 and so on, so sources can be told
            // apart. Departure is now() plus 86400.
            val json = Gson().toJson(IssueGoodsSourceActivity.JsonData("3", "2", from, to, "货$it", "1500", "1", 101, 2,
                arrayListOf(1), arrayListOf(), "-1", (now() + 86400).toString(), "300", ""))
            // issFreight is a suspend call, hence runBlocking around the whole loop; sources are
            // sent one at a time, in order.
            api.issFreight(RequestBody.create(MediaType.parse("application/json"), json))
        }
        // Returns the ids of every freight Backend holds, not only the ones just sent, so earlier
        // sources in the state make the list longer than [n].
        Backend.state.freights.map { it.id }
    }

    /** A carrier's vehicle ([mobile]) quotes [price] on [freightId]; the bid's id. */
    fun quote(freightId: String, mobile: String, price: String, img: String = ""): String {
        // Each call adds a new vehicle whose name and plate carry the price: price 280 gives 司机280
        // and 粤A280, and ShipmentsTest reads 司机280 back from an appointment row.
        val v = Backend.op("addVehicle", "mobile" to mobile, "user_name" to "司机$price", "cate_id" to 2,
            "check_quality_cargo" to 5000, "license_plate_num" to "粤A$price", "county_code" to "440104",
            "vehicle_img_url" to img) as Map<*, *>
        // The quote op answers with a map; its bid_id is what accept takes.
        return (Backend.op("quote", "freight_id" to freightId, "vehicle_id" to v["vehicle_id"], "price" to price) as Map<*, *>)["bid_id"] as String
    }

    /**
     * Confirms the bid as the shipper, through the app's service, with the bid id passed through
     * parts.
     */
    fun accept(bidId: String) = runBlocking { api.bidConfirm(parts("bid_id" to bidId)) }

    /** MainActivity on [tab] (0 home .. 3 mine), as after login, once it has kept the global config. */
    fun main(tab: Int = 0): MainActivity {
        val main = launch(MainActivity::class.java)
        // Tabs are picked by clicking the bottom navigation view at that index, in the order home,
        // ship, waybill, mine.
        main.findViewById<View>(listOf(R.id.llNavHome, R.id.llNavShip, R.id.llNavWaybill, R.id.llNavMine)[tab]).performClick()
        // Screens opened from here read the global config that MainActivity fetches and keeps.
        waitUntil { main.supportFragmentManager.fragments.size > (if (tab == 0) 0 else 1) && GlobalConfigRepository().getGlobalConfig() != null }
        return main
    }



    /** The showing dialog that holds view [id], not one that an earlier test's screen, still observing the bus, shows. */
    fun dialog(id: Int): Dialog {
        var d: Dialog? = null
        // A dialog counts as ours unless its base context is an Activity of another application;
        // dialogs whose base context is not an Activity always pass.
        fun ours(d: Dialog) = (d.context as? ContextWrapper)?.baseContext.let { it !is Activity || it.application === app }
        // Takes the last matching dialog, so when two with the view are showing, the newest wins.
        // The match is stored in d as the wait ends.
        waitUntil { ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && ours(it) && it.findViewById<View>(id) != null }.also { d = it } != null }
        return d!!
    }

    /** Taps "sure" in the confirm dialog showing [text]. */
    fun confirm(text: String) = dialog(R.id.tvConfirmSure).run {
        // Fails if the message differs, so the wrong confirm is never tapped.
        assertEquals(text, findViewById<TextView>(R.id.tvConfirmContent).text.toString())
        findViewById<View>(R.id.tvConfirmSure).performClick()
    }

    /** Row [i] of the list, scrolled into view. */
    fun RecyclerView.row(i: Int): View {
        // Scrolling alone does not bind the holder; the wait lets a layout pass place it before it
        // is read.
        scrollToPosition(i)
        waitUntil { findViewHolderForAdapterPosition(i) != null }
        return findViewHolderForAdapterPosition(i)!!.itemView
    }

    /**
     * Clicks child [id] of row [i], such as a row's copy or cancel button, after scrolling the row
     * into view.
     */
    fun RecyclerView.click(i: Int, id: Int) = row(i).findViewById<View>(id).performClick()

    /**
     * An unchecked cast that fails only when used, if the adapter is not a BaseQuickAdapter; the
     * adapter's data list is read directly.
     */
    @Suppress("UNCHECKED_CAST")
    val RecyclerView.shipments get() = (adapter as BaseQuickAdapter<ShipmentBean, *>).data

    /** The shipments tab's list [i] (0 all .. 3 cancelled) after tapping its tab, once it holds [n] shipments. */
    fun MainActivity.shipList(i: Int, n: Int): RecyclerView {
        // The tab strip's children are in the same order as the pager's pages, so index [i] picks
        // both.
        findViewById<ViewGroup>(R.id.shipTab).getChildAt(i).performClick()
        // ViewPager2's first child is its internal RecyclerView, which holds one view holder per
        // page.
        val pages = findViewById<ViewPager2>(R.id.shipVp2).getChildAt(0) as RecyclerView
        var rv: RecyclerView? = null
        // Waits both for page [i]'s holder to be bound and for its list to hold exactly [n]; a
        // list that never reaches [n] ends only when waitUntil gives up.
        waitUntil { rv = pages.findViewHolderForAdapterPosition(i)?.itemView?.findViewById(R.id.rvShip); rv?.shipments?.size == n }
        return rv!!
    }

    /**
     * single fails if no freight, or more than one, has that id.
     */
    fun status(freightId: String) = Backend.state.freights.single { it.id == freightId }.status
}
