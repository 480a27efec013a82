/*
 * Exercises the vehicle source square and a vehicle's detail against the in-process Backend.
 * Eleven vehicles are seeded before each test: nine in county 110108 with type 1 and 1500 kg, then
 * 陈师傅 in 440106 with type 2 and 3000 kg, then one in 440305 with type 2 and 8000 kg. The square
 * lists the newest first, ten per page, so one source is left for page 2. Filters are driven
 * through each tab's popup by clicking grid rows and its confirm button. Every check waits on the
 * adapter, because loads finish asynchronously.
 */
package com.dy.express.shipper.profile

import android.content.Intent
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dy.express.shipper.JobTest
import com.dy.express.shipper.R
import com.dy.express.shipper.adapter.CarSourceSquareAdapter
import com.dy.express.shipper.backend.Backend
import com.dy.express.shipper.bean.GlobalConfigBean
import com.dy.express.shipper.repository.GlobalConfigRepository
import com.dy.express.shipper.ui.activity.CarSourceDetailActivity
import com.dy.express.shipper.ui.activity.CarSourceSquareActivity
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Vehicle sources: the square (refresh, paging, area / type / load filters, calling) and a vehicle's detail. */
class CarSourceJobTest : JobTest() {

    /**
     * Adds a vehicle to the backend. The plate is built from the last five digits of the mobile,
     * so each seeded vehicle gets a distinct plate.
     */
    private fun vehicle(mobile: String, county: String, cate: Int, kg: Int, name: String = "车主$mobile") =
        Backend.op("addVehicle", "mobile" to mobile, "user_name" to name, "cate_id" to cate, "check_quality_cargo" to kg,
            "license_plate_num" to "粤A${mobile.takeLast(5)}", "county_code" to county)

    @Before
    fun sources() {
        loginAs()
        // The stored config is loaded here, before any square opens.
        storeConfig()
        for (i in 0 until 9) vehicle("1370000000$i", "110108", 1, 1500)
        vehicle("13600000001", "440106", 2, 3000, "陈师傅")
        vehicle("13600000002", "440305", 2, 8000)
    }

    private fun square(): Pair<CarSourceSquareActivity, CarSourceSquareAdapter> {
        val square = launch(CarSourceSquareActivity::class.java)
        val adapter = square.findViewById<RecyclerView>(R.id.rvCss).adapter as CarSourceSquareAdapter
        // Ten rows mean the first page has loaded; with eleven sources, one remains for page 2.
        waitUntil { adapter.data.size == 10 }
        return square to adapter
    }

    /** Opens filter [tab], clicks the rows [rows] of its grid (in the pop's tabs [tabs] for the area) and confirms. */
    private fun filter(square: CarSourceSquareActivity, tab: Int, grid: Int, sure: Int, vararg rows: Pair<Int, Int>) {
        square.findViewById<View>(tab).performClick()
        val pop = shadowOf(app).latestPopupWindow as PopupWindow
        assertTrue(pop.isShowing)
        for ((tabId, row) in rows) {
            if (tabId != 0) pop.contentView.findViewById<View>(tabId).performClick()
            pop.contentView.findViewById<RecyclerView>(grid).clickRow(row)
        }
        pop.contentView.findViewById<View>(sure).performClick()
        assertTrue(!pop.isShowing)
    }

    private fun names(adapter: CarSourceSquareAdapter) = adapter.data.map { it.user_name }

    @Test
    fun squareRefreshesPagesFiltersCallsAndGoesBack() {
        val (square, adapter) = square()
        val rv = square.findViewById<RecyclerView>(R.id.rvCss)
        // Newest first: the last seeded vehicle is in row 0 and 陈师傅 in row 1.
        assertEquals("陈师傅", adapter.data[1].user_name)
        // paging: the end of the list reached loads page 2; when that fails, the footer's retry asks for page 2 again
        failPageThenRetry(rv)
        // Page 2 carries the eleventh source, giving 11 rows.
        waitUntil { adapter.data.size == 11 }
        // pull to refresh: page 1 again, with a source added meanwhile
        vehicle("13600000003", "110108", 1, 1000, "新车主")
        // A refresh starts again at page 1, so there are ten rows, headed by the source just
        // added.
        square.findViewById<SwipeRefreshLayout>(R.id.refreshCss).refresh()
        waitUntil { adapter.data.size == 10 && adapter.data[0].user_name == "新车主" }

        // Province row 0, then its city row 1 and county row 1, narrows the list to the single
        // vehicle in 440305.
        filter(square, R.id.llCssArea, R.id.rvPopPlace, R.id.tvPopPlaceSure, 0 to 0, R.id.tvPopPlaceCity to 1, R.id.tvPopPlaceCounty to 1)
        waitUntil { names(adapter) == listOf("车主13600000002") }
        // 北京市 alone afterwards: the old city and county go with the old province
        filter(square, R.id.llCssArea, R.id.rvPopPlace, R.id.tvPopPlaceSure, R.id.tvPopPlaceProvince to 2)
        // Ten rows without 陈师傅 are the nine seeded 110108 vehicles plus the new one, which shows
        // the old city and county were dropped with the old province.
        waitUntil { adapter.data.size == 10 && "陈师傅" !in names(adapter) }
        // 广州市 海珠区, then 深圳市 with no district: the old district goes with the old city
        filter(square, R.id.llCssArea, R.id.rvPopPlace, R.id.tvPopPlaceSure, 0 to 0, R.id.tvPopPlaceCity to 0,
            R.id.tvPopPlaceCounty to 2, R.id.tvPopPlaceCity to 1)
        // Only the 440305 vehicle matching shows that the district chosen under the first city was
        // cleared when the city changed.
        waitUntil { names(adapter) == listOf("车主13600000002") }
        square.findViewById<View>(R.id.llCssArea).performClick()
        (shadowOf(app).latestPopupWindow as PopupWindow).contentView.findViewById<View>(R.id.tvPopPlaceReset).performClick()
        waitUntil { adapter.data.size == 10 }
        // Type row 1 keeps only the two type-2 vehicles.
        filter(square, R.id.llCssCarType, R.id.rvPopCarType, R.id.tvPopCarTypeSure, 0 to 1)
        waitUntil { adapter.data.size == 2 }
        // Load row 2, added to the type filter, leaves only the 8000 kg vehicle.
        filter(square, R.id.llCssWeight, R.id.rvPopCarWeight, R.id.tvPopCarWeightSure, 0 to 2)
        waitUntil { names(adapter) == listOf("车主13600000002") }

        // The call icon starts a dial intent for the row's mobile. That intent is waited for
        // rather than read at once.
        rv.clickRow(0, R.id.iconCssItemMobile)
        var dial: Intent? = null
        waitUntil { nextStarted()?.also { dial = it } != null }
        assertEquals(Intent.ACTION_DIAL, dial!!.action)
        assertEquals("tel:13600000002", dial!!.data.toString())

        square.findViewById<View>(R.id.ivNavBackTopBar).performClick()
        assertTrue(square.isFinishing)
    }

    @Test
    fun withoutAreasInTheConfigTheSquareOpensAndSaysSo() {
        val repo = GlobalConfigRepository()
        // The stored config goes through a Gson tree with config_area_config removed, so every
        // other setting stays as it was stored.
        val arealess = Gson().toJsonTree(repo.getGlobalConfig()).asJsonObject.apply { remove("config_area_config") }
        repo.updateGlobalConfig(Gson().fromJson(arealess, GlobalConfigBean::class.java))
        val (square, _) = square()
        square.findViewById<View>(R.id.llCssArea).performClick()
        // With no area data, the area tab only shows a toast.
        assertEquals("暂无地区数据，稍后再试~", lastToast())
    }

    @Test
    fun detailShowsTheVehicleAndCallsTheCarrier() {
        val (square, _) = square()
        // Row 1 is 陈师傅. The detail is launched from the intent that the click started.
        square.findViewById<RecyclerView>(R.id.rvCss).clickRow(1)
        val detail = launch(CarSourceDetailActivity::class.java, nextStarted())
        val mobile = detail.findViewById<TextView>(R.id.tvCarSourceDetailMobil)
        // The detail loads asynchronously; the mobile text appearing shows that it has been
        // filled.
        waitUntil { mobile.text.toString() == "13600000001" }
        assertEquals("(个人)陈师傅", detail.text(R.id.tvCarSourceDetailInfo))
        assertEquals("广东省-广州市-天河区", detail.text(R.id.tvCarSourceDetailAddress))
        assertEquals("13.6方", detail.text(R.id.tvCarSourceDetailVolume))
        mobile.performClick()
        assertEquals("tel:13600000001", nextStarted()!!.data.toString())
    }
}
