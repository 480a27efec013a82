/*
 * Covers the logistics screens reached from waybills: the detail's timeline and the track drawn on
 * its map, rating the carrier, and filing a complaint. Waybills are seeded through WaybillTest,
 * with path as the track points the vehicle reported. Each screen is launched from the intent its
 * button started. Checks read the views and compare them with the order stored in the backend.
 */
package com.dy.express.shipper.waybill

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.baidu.mapapi.map.MapView
import com.baidu.mapapi.map.Polyline
import com.dy.express.shipper.R
import com.dy.express.shipper.ui.activity.LogisticsDetailActivity
import com.dy.express.shipper.ui.activity.LogisticsGradeActivity
import com.google.android.flexbox.FlexboxLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import per.wsj.library.AndRatingBar

/** The logistics timeline and track, rating the carrier, and complaining. */
class LogisticsTest : WaybillTest() {
    /**
     * Latitude and longitude pairs in order; the map must draw exactly these points.
     */
    private val path = listOf(23.13 to 113.26, 23.2 to 113.3, 23.31 to 113.42)

    /** The track drawn on [map] (latitude, longitude), once there is one. */
    private fun drawn(map: MapView): List<Pair<Double, Double>> {
        // The track appears after an asynchronous load. Waiting for a Polyline and then requiring
        // a single one catches both a missing track and a doubled one.
        waitUntil { map.map.overlays.any { it is Polyline } }
        return map.map.overlays.filterIsInstance<Polyline>().single().points.map { it.latitude to it.longitude }
    }

    /**
     * Reads the text of the given id from each laid-out child only, so it covers the rows on
     * screen, in order.
     */
    private fun RecyclerView.texts(id: Int) = (0 until childCount).map { getChildAt(it).findViewById<TextView>(id).text.toString() }

    @Test
    fun logisticsDetailShowsTheTimelineAndTheTrackTheVehicleReported() {
        val id = waybill(40, path)
        waybills(3).row(0, R.id.tvUnReceiveLogisticsDetail).performClick()
        val a = launch(LogisticsDetailActivity::class.java, started())
        assertEquals("运单号：${order(id).no}", a.text(R.id.tvLogisticsDetailOrderNo))
        assertEquals(path, drawn(a.findViewById(R.id.mpViewLogistics)))
        val rv = a.findViewById<RecyclerView>(R.id.rvLogistics)
        waitUntil { rv.childCount == 4 }
        // The screen lists the timeline reversed, last stored entry first, and four rows means
        // every entry is shown.
        assertEquals(order(id).timeline.reversed().map { it["logistics_description"] }, rv.texts(R.id.tvAcceptStation))
    }

    @Test
    fun rateTheCarrierFromTheDetailAndReadTheRatingBack() {
        val id = waybill(50, path)
        fun open(): LogisticsGradeActivity {
            detail(id).findViewById<View>(R.id.tvWaybillDetailCompletedLogisticsGrade).performClick()
            return launch(LogisticsGradeActivity::class.java, started())
        }
        val g = open()
        assertEquals(View.VISIBLE, g.findViewById<View>(R.id.bsGrade).visibility)
        assertEquals(path, drawn(g.findViewById(R.id.mpLogisticsGrade)))
        val bars = listOf(R.id.abXl, R.id.abAq, R.id.abFw, R.id.abZt)
        // The four aspects are rated 5, 4.5, 3 and 3.5 stars.
        bars.zip(listOf(5f, 4.5f, 3f, 3.5f)).forEach { (bar, stars) -> g.findViewById<AndRatingBar>(bar).rating = stars }
        g.findViewById<EditText>(R.id.etGrade).setText("准时送达")
        g.findViewById<View>(R.id.tvGradeCommit).performClick()
        toastShown("评价成功")
        waitUntil { g.findViewById<View>(R.id.llGradeHave).visibility == View.VISIBLE }
        val e = order(id).eval!!
        // Stored scores are the stars doubled: 5 becomes 10, 4.5 becomes 9, 3 becomes 6 and 3.5
        // becomes 7.
        assertEquals(listOf(10, 9, 6, 7, "准时送达"), listOf("transport_efficiency", "transport_safety", "service_quality", "satisfaction", "remark")
            .map { e["eval_$it"] })

        val again = open()
        // Once rated, the detail opens the grade screen with the rating's id in evalId, and the
        // screen then shows the stored rating.
        assertEquals(e["eval_id"], again.intent.getStringExtra("evalId"))
        waitUntil { again.findViewById<View>(R.id.llGradeHave).visibility == View.VISIBLE }
        // The stored scores are halved back into the same star values.
        assertEquals(listOf(5f, 4.5f, 3f, 3.5f), listOf(R.id.abHaveXl, R.id.abHaveAq, R.id.abHaveFw, R.id.abHaveZt)
            .map { again.findViewById<AndRatingBar>(it).rating })
        assertEquals("准时送达", again.text(R.id.tvLogisticsGradeRemark))
    }

    @Test
    fun complainWithTheConfigsLabelsAndARemarkAndReadItBack() {
        storeConfig()
        val id = waybill(50)
        waybills(4).row(0, R.id.tvCompletedItemCompletedComplain).performClick()
        val c = launch(LogisticsGradeActivity::class.java, started())
        // No complaintId means the screen opens as the complaint form.
        assertNull(c.intent.getStringExtra("complaintId"))
        val labels = c.findViewById<RecyclerView>(R.id.rvLogisticsComplain)
        // The four labels come from the stored config.
        waitUntil { labels.childCount == 4 }
        assertEquals(listOf("服务态度差", "货物损坏", "延误送达", "乱收费"), labels.texts(R.id.tvComplaintItemLabel))
        c.findViewById<View>(R.id.tvLogisticsComplainCommit).performClick()
        // Committing with no label selected only shows a toast and stores nothing.
        toastShown("要投诉什么呢？")
        assertNull(order(id).complaint)

        for (p in listOf(0, 2)) {
            // Selects rows 0 and 2, waiting for each holder to be bound before clicking it.
            waitUntil { labels.findViewHolderForAdapterPosition(p) != null }
            labels.findViewHolderForAdapterPosition(p)!!.itemView.performClick()
        }
        c.findViewById<EditText>(R.id.etLogisticsComplain).setText("未按时送达")
        c.findViewById<View>(R.id.tvLogisticsComplainCommit).performClick()
        toastShown("投诉成功")
        waitUntil { c.findViewById<View>(R.id.llHaveComPlaint).visibility == View.VISIBLE }
        val box = c.findViewById<FlexboxLayout>(R.id.flComplaintBox)
        assertEquals(listOf("服务态度差", "延误送达"), (0 until box.childCount).map { (box.getChildAt(it) as TextView).text.toString() })
        assertEquals("备注：未按时送达", c.text(R.id.tvComplaintRemark))
        // The chosen labels are stored as their names joined by a comma, in list order.
        assertEquals("服务态度差,延误送达", order(id).complaint!!["complaint_label_names"])
    }
}
