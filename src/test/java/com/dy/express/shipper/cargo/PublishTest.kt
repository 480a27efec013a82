/*
 * Fills in the publish screen one field at a time. After each step, a commit must be refused with
 * the toast for the first field still missing, and Backend must hold no freight. Sender and
 * receiver come from the address dialog, one of them added through AddAddressActivity; cargo,
 * vehicle and time come from their own dialogs. The final commit is checked against what Backend
 * stored. A second test opens the vehicle dialog with no global config loaded and resets it.
 */
package com.dy.express.shipper.cargo

import android.app.DatePickerDialog
import android.app.Dialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dy.express.shipper.R
import com.dy.express.shipper.backend.Backend
import com.dy.express.shipper.bean.PoiBean
import com.dy.express.shipper.ui.activity.AddAddressActivity
import com.dy.express.shipper.ui.activity.IssueGoodsSourceActivity
import com.jeremyliao.liveeventbus.LiveEventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat

/** Publishing a cargo source from the home tab, every field through its dialog. */
class PublishTest : CargoTest() {

    private fun Dialog.rv(id: Int) = findViewById<RecyclerView>(id)

    /**
     * Taps row [i] after scrolling it into view.
     */
    private fun RecyclerView.tap(i: Int) = row(i).performClick()

    @Test
    fun publishFillsEveryFieldThroughItsDialogAndAMissingOneSendsNothing() {
        loginAs(); agreed(); verify()
        // Saved before the screen opens, so the address dialog first lists exactly one entry.
        address("王五", "13900000001", "天河路3号")
        val main = main()
        main.findViewById<View>(R.id.llHomeDispatchGoods).performClick()
        // Launched with the intent the home entry started, so the screen gets the same extras.
        val act = launch(IssueGoodsSourceActivity::class.java, started())
        // Each refusal also checks that nothing was stored, so a commit that toasts but still
        // sends fails here.
        fun refused(text: String) {
            act.findViewById<View>(R.id.tvIssGoodsCommit).performClick()
            toastShown(text)
            assertTrue(Backend.state.freights.isEmpty())
        }
        refused("请选择地址")

        // Sender: a new address from the dialog, then the list reloads with it.
        act.findViewById<View>(R.id.llIssGoodsDispatchInfo).performClick()
        // d is reused for each dialog in turn.
        var d = dialog(R.id.rvDisAdd)
        assertEquals(1, d.rv(R.id.rvDisAdd).adapter!!.itemCount)
        d.findViewById<View>(R.id.llDisAddAddress).performClick()
        val add = launch(AddAddressActivity::class.java, started())
        add.findViewById<EditText>(R.id.etAddAddressName).setText("赵六")
        add.findViewById<EditText>(R.id.etAddAddressMobile).setText("13900000002")
        // The address screen takes the picked place from the poi_bean bus key; posting one here
        // gives it province, city, county and detail.
        LiveEventBus.get("poi_bean", PoiBean::class.java).post(PoiBean().apply {
            province = "广东省"; city = "广州市"; county = "越秀区"; addressDetail = "广东省-广州市越秀区环市路4号"
        })
        add.findViewById<View>(R.id.tvAddressTagHome).performClick()
        // Waits until the posted place is shown, so saving sends a full address.
        waitUntil { add.findViewById<TextView>(R.id.tvAddAddressDetail).text.isNotEmpty() }
        add.findViewById<View>(R.id.tvAddressSave).performClick()
        waitUntil { add.isFinishing }
        // After saving, the dialog's list reloads to two entries, and the tap on row 0 then
        // selects the new address as sender.
        waitUntil { d.isShowing && d.rv(R.id.rvDisAdd).childCount == 2 }
        d.rv(R.id.rvDisAdd).tap(0)
        assertEquals("赵六(13900000002)", act.findViewById<TextView>(R.id.tvIssGoodsDisPerson).text.toString())
        // Only the sender is set, so the address check still refuses.
        refused("请选择地址")
        act.findViewById<View>(R.id.llIssGoodsGetInfo).performClick()
        // Row 1 is the address saved before the test, which becomes the receiver, as end_name
        // below shows.
        dialog(R.id.rvDisAdd).rv(R.id.rvDisAdd).tap(1)
        refused("请填写货物信息")

        // Cargo: type 建材 and its sub-type 河沙, name, weight in 方.
        act.findViewById<View>(R.id.llIssGoodsInfo).performClick()
        d = dialog(R.id.rvCargoType)
        // Type row 1 and sub-type row 1 give 建材 and 河沙, as the summary below shows.
        d.rv(R.id.rvCargoType).tap(1)
        d.rv(R.id.rvCargoPl).tap(1)
        d.findViewById<EditText>(R.id.etCargoName).setText("细沙")
        d.findViewById<EditText>(R.id.etCargoWeight).setText("2")
        val unit = d.findViewById<Spinner>(R.id.spinner)
        // Spinner position 1 is 方; position 0 is kg, which reset restores.
        unit.setSelection(1)
        waitUntil { true } // a layout pass: the spinner reports its selection
        // Reset puts the unit back to kg, on screen as in what is sent; then 方 again.
        d.findViewById<View>(R.id.tvCargoInfoReset).performClick()
        assertEquals("kg", unit.selectedItem)
        // Everything is entered again, because the reset undid it.
        d.rv(R.id.rvCargoType).tap(1)
        d.rv(R.id.rvCargoPl).tap(1)
        d.findViewById<EditText>(R.id.etCargoName).setText("细沙")
        d.findViewById<EditText>(R.id.etCargoWeight).setText("2")
        unit.setSelection(1)
        waitUntil { true }
        d.findViewById<View>(R.id.tvCargoInfoSure).performClick()
        // \b joins the bracketed type and sub-type to the cargo name in the summary.
        assertEquals("【建材河沙】\b细沙", act.findViewById<TextView>(R.id.tvCargoType).text.toString())
        refused("请选择车辆要求")

        // Vehicle: 平板货车 has attributes, so lengths (at most three, a length tapped again counted once) and attributes follow; a cart too.
        act.findViewById<View>(R.id.llIssGoodsCarRequire).performClick()
        d = dialog(R.id.rvGallery)
        // Gallery row 2 is 平板货车, the vehicle_cate_name that is sent.
        d.rv(R.id.rvGallery).tap(2)
        d.findViewById<View>(R.id.llCarAttrsNeedSCar).performClick()
        d.findViewById<View>(R.id.tvCarAttrsSure).performClick()
        d = dialog(R.id.rvCarNeedWidth)
        val lengths = d.rv(R.id.rvCarNeedWidth)
        // Rows 0, 0, 0, 1, 2, 3: the repeated row 0 counts once, rows 1 and 2 make three, and row
        // 3 is refused with a toast. That leaves 4.2米/6.8米/9.6米 to be sent.
        listOf(0, 0, 0, 1, 2, 3).forEach { lengths.tap(it) }
        toastShown("车辆长度不能大于3")
        // Type row 0 is 高栏, sent as need_vehicle_attr.
        d.rv(R.id.rvCarNeedType).tap(0)
        d.findViewById<View>(R.id.tvCarNeedSure).performClick()
        refused("请选择发货时间")

        act.findViewById<View>(R.id.llIssGoodsDispatchTime).performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).run { updateDate(2030, 0, 2); getButton(DialogInterface.BUTTON_POSITIVE).performClick() }
        // The time picker opens only after the date is confirmed.
        waitUntil { ShadowDialog.getLatestDialog() is TimePickerDialog }
        (ShadowDialog.getLatestDialog() as TimePickerDialog).run { updateTime(9, 30); getButton(DialogInterface.BUTTON_POSITIVE).performClick() }
        waitUntil { act.findViewById<View>(R.id.tvCarTime).isShown }
        // updateDate takes zero-based months, so 0 is January.
        assertEquals("2030-01-02 09:30:00", act.findViewById<TextView>(R.id.tvCarTime).text.toString())
        refused("请填写运费")

        // Typed as 350 and sent as hope_price 350.00.
        act.findViewById<EditText>(R.id.etFreight).setText("350")
        act.findViewById<EditText>(R.id.etIssGoodsRemark).setText("轻放")
        act.findViewById<View>(R.id.tvIssGoodsCommit).performClick()
        // A successful commit closes the screen.
        waitUntil { act.isFinishing }
        // single also proves that none of the refused commits stored a freight.
        val f = Backend.state.freights.single().info
        // Weight 2 with spinner position 1 is sent as commodity_weight 2 and commodity_weight_type
        // 2.
        assertEquals(listOf("赵六", "王五", "细沙", "河沙", 2, 2, "平板货车", "4.2米/6.8米/9.6米", "高栏", 1, "350.00", "轻放"),
            listOf("start_name", "end_name", "commodity_name", "commodity_type_name", "commodity_weight", "commodity_weight_type",
                "vehicle_cate_name", "need_vehicle_len", "need_vehicle_attr", "demand", "hope_price", "member_remark").map { f[it] })
        // Parsed in the JVM's default time zone, the same one the pickers used, then divided by
        // 1000, since departure_time is sent in seconds.
        assertEquals(SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2030-01-02 09:30")!!.time / 1000, f["departure_time"])
    }

    @Test
    fun withoutTheConfigTheVehicleDialogStillResets() {
        // Launched directly, without login or MainActivity, so no global config has been kept.
        val act = launch(IssueGoodsSourceActivity::class.java)
        act.findViewById<View>(R.id.llIssGoodsCarRequire).performClick()
        val d = dialog(R.id.rvGallery)
        // Reset must keep both the dialog and the screen open even though the config's vehicle
        // lists are missing.
        d.findViewById<View>(R.id.tvCarAttrsReset).performClick()
        assertTrue(d.isShowing && !act.isFinishing)
    }
}
