/*
 * Drives the address screens end to end on Robolectric against the in-process Backend. It covers
 * the location foreground service that MainActivity starts and the fixes it posts on LiveEventBus,
 * the address list's delete and add entry, and the add form with its map picker. A location fix is
 * supplied through the baidu.location system property, which is cleared after each test so it
 * never reaches the next one. Screens are launched from the intents they start, and the main
 * looper is idled or advanced so posted work runs before views and Backend.state are checked.
 */
package com.dy.express.shipper.profile

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.baidu.mapapi.map.MapView
import com.dy.express.shipper.JobTest
import com.dy.express.shipper.R
import com.dy.express.shipper.adapter.AMAdapter
import com.dy.express.shipper.adapter.PoiAdapter
import com.dy.express.shipper.backend.Backend
import com.dy.express.shipper.bean.PoiBean
import com.dy.express.shipper.service.LocationForegroundService
import com.dy.express.shipper.ui.activity.AddAddressActivity
import com.dy.express.shipper.ui.activity.AddressManageActivity
import com.dy.express.shipper.ui.activity.AddressPOIActivity
import com.dy.express.shipper.ui.activity.MainActivity
import com.dy.express.shipper.utils.core.bus.CityBean
import com.jeremyliao.liveeventbus.LiveEventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Addresses: the list, adding one through the map picker, and the location service that feeds the picker. */
class AddressJobTest : JobTest() {
    /**
     * The member every test logs in as; Backend.state is looked up by this number to check what
     * the screens saved.
     */
    private val mobile = "13800138000"

    @After
    fun noLocation() {
        System.clearProperty("baidu.location")
    }

    /**
     * Advances the main looper's clock by the given number of seconds, so delayed posts run as
     * well; idle() alone runs only tasks already due.
     */
    private fun idleFor(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /**
     * Creates the service and delivers one start command with flags 0 and start id 1, as
     * startService would. Passing the intent that MainActivity started checks that exact request.
     */
    private fun startLocation(intent: Intent = Intent(app, LocationForegroundService::class.java)) =
        Robolectric.buildService(LocationForegroundService::class.java, intent).create().startCommand(0, 1).get()

    @Test
    fun locationServiceShowsItsNotificationAndPostsEachFix() {
        agreed()
        loginAs(mobile)
        // Set before MainActivity starts, so the fix the service reports is this latitude,
        // longitude and city.
        System.setProperty("baidu.location", "39.9055,116.3976,北京市")
        launch(MainActivity::class.java)
        val started = shadowOf(app).nextStartedService
        assertEquals(LocationForegroundService::class.java.name, started.component!!.className)
        val fixes = mutableListOf<CityBean>()
        // Observing forever collects every fix posted on location_baidu without needing a
        // lifecycle owner.
        LiveEventBus.get("location_baidu", CityBean::class.java).observeForever { fixes.add(it) }
        val service = startLocation(started)
        val note = shadowOf(service).lastForegroundNotification
        assertEquals(1001, shadowOf(service).lastForegroundNotificationId)
        assertEquals("位置信息定位中", note.extras.getString("android.title"))
        // Fixes arrive asynchronously after the service starts, so the test waits before checking
        // the last one.
        waitUntil { fixes.isNotEmpty() }
        assertEquals(CityBean(39.9055, 116.3976, "北京市"), fixes.last())
    }

    @Test
    fun addressListDeletesOneAndOpensAdd() {
        loginAs(mobile)
        // Two addresses are stored for the member. The list shows 赵六 in row 0, so deleting row 0
        // leaves 王五.
        address("王五", "13900139000", "人民南路一段1号")
        address("赵六", "13900139000", "长顺上街2号")
        val list = launch(AddressManageActivity::class.java)
        val rv = list.findViewById<RecyclerView>(R.id.rvAm)
        val adapter = rv.adapter as AMAdapter
        waitUntil { adapter.data.size == 2 }
        rv.clickRow(0, R.id.iconAddAmRemove)
        waitUntil { adapter.data.size == 1 }
        assertEquals("王五", adapter.data[0].contact_user_name)
        // The deletion must reach the backend's stored addresses, not just the adapter.
        assertEquals(listOf("王五"), Backend.state.member(mobile)!!.addresses.map { it["contact_user_name"] })
        list.findViewById<View>(R.id.llAmAdd).performClick()
        val add = nextStarted()!!
        assertEquals(AddAddressActivity::class.java.name, add.component!!.className)
        // Opening the add form from the list carries issue 0, or no extra, which reads as 0.
        assertEquals(0, add.getIntExtra("issue", 0))
    }

    @Test
    fun addAddressPicksAPlaceOnTheMapAndTheListReloads() {
        loginAs(mobile)
        storeConfig()
        System.setProperty("baidu.location", "39.9055,116.3976,北京市")
        val list = launch(AddressManageActivity::class.java)
        list.findViewById<View>(R.id.llAmAdd).performClick()
        val add = launch(AddAddressActivity::class.java, nextStarted())
        val save = add.findViewById<View>(R.id.tvAddressSave)
        // Save validates the name, then the address detail, then the tag. Each missing field stops
        // the save with its own toast, as the asserts below walk through.
        save.performClick()
        assertEquals("请填写名字", lastToast())
        add.findViewById<EditText>(R.id.etAddAddressName).setText("王五")
        add.findViewById<EditText>(R.id.etAddAddressMobile).setText("13900139000")
        save.performClick()
        assertEquals("请添加地址信息", lastToast())

        add.findViewById<View>(R.id.llAddAddressDetail).performClick()
        // The service is started before the picker screen launches, and the picker's map is then
        // expected at the service's fix.
        startLocation()
        val poi = launch(AddressPOIActivity::class.java, nextStarted())
        idleFor(1)
        val mapView = poi.findViewById<MapView>(R.id.mapView)
        // The map has centred on the property's latitude after one second of looper time.
        assertEquals(39.9055, mapView.map.mapStatus.target!!.latitude, 1e-9)
        val rv = poi.findViewById<RecyclerView>(R.id.rvPoi)
        val places = rv.adapter as PoiAdapter
        // the marker (at the centre) dragged 30 px: looked up in reverse, its place suggested
        val (x, y) = mapView.width / 2f to mapView.height / 2f
        // Touch down at the centre, then move and lift 30 px to the right: a drag of the centre
        // marker, with each event stamped at the current uptime.
        for ((action, dx) in listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to 30f, MotionEvent.ACTION_UP to 30f))
            mapView.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x + dx, y, 0))
        // The reverse lookup fills the list with one suggestion. Typing in the search box then
        // replaces it with the search result.
        waitUntil { places.data.map { it.address } == listOf("天安门广场") }
        poi.findViewById<EditText>(R.id.edSearch).setText("中关村")
        waitUntil { places.data.map { it.address } == listOf("中关村") }
        // Choosing the row and confirming fills the add form's detail from the chosen place;
        // idle() lets each posted update land.
        rv.clickRow(0)
        shadowOf(Looper.getMainLooper()).idle()
        poi.findViewById<View>(R.id.tvAddressPoiSure).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("中关村大街", add.findViewById<TextView>(R.id.tvAddAddressDetail).text.toString())

        save.performClick()
        assertEquals("请选择地址标签", lastToast())
        add.findViewById<View>(R.id.tvAddressTagCompany).performClick()
        save.performClick()
        // With a tag chosen, save succeeds and the form finishes. The list, still open underneath,
        // reloads to one row.
        waitUntil { add.isFinishing }
        val a = Backend.state.member(mobile)!!.addresses.single()
        // Besides the name and tag, the saved record carries the city, the county and three region
        // codes resolved for the chosen place.
        assertEquals(listOf("中关村", "公司", "北京市", "海淀区", "110000", "110100", "110108"), listOf("address_name", "address_tag",
            "address_city", "address_county", "province_address_code", "city_address_code", "county_address_code").map { a[it] })
        val amAdapter = list.findViewById<RecyclerView>(R.id.rvAm).adapter as AMAdapter
        waitUntil { amAdapter.data.size == 1 }

        // from the publish screen's picker (issue=1) the saved address is announced on add_issue
        var issued: Boolean? = null
        // Registered before the second form opens, so the announcement cannot be missed.
        LiveEventBus.get("add_issue", Boolean::class.java).observeForever { issued = it }
        val fromIssue = launch(AddAddressActivity::class.java, Intent(app, AddAddressActivity::class.java).putExtra("issue", 1))
        // The picker's result is posted on poi_bean directly, skipping the map screen, and it
        // fills this form's detail.
        LiveEventBus.get("poi_bean", PoiBean::class.java).post(PoiBean().apply { addressDetail = "东长安街" })
        fromIssue.findViewById<EditText>(R.id.etAddAddressName).setText("赵六")
        fromIssue.findViewById<EditText>(R.id.etAddAddressMobile).setText("13900139001")
        fromIssue.findViewById<View>(R.id.tvAddressTagHome).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        fromIssue.findViewById<View>(R.id.tvAddressSave).performClick()
        // With issue=1, a successful save posts true on add_issue.
        waitUntil { issued == true }
    }
}
