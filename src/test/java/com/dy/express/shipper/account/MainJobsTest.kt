package com.dy.express.shipper.account

import android.content.Intent
import android.os.Looper
import android.widget.Button
import android.widget.TextView
import com.dy.express.shipper.JobTest
import com.dy.express.shipper.R
import com.dy.express.shipper.backend.Backend
import com.dy.express.shipper.repository.GlobalConfigRepository
import com.dy.express.shipper.service.LocationForegroundService
import com.dy.express.shipper.ui.activity.AboutOursActivity
import com.dy.express.shipper.ui.activity.FeedBackActivity
import com.dy.express.shipper.ui.activity.MainActivity
import com.dy.express.shipper.ui.activity.WebViewActivity
import com.dy.express.shipper.ui.fragment.HomeFragment
import com.dy.express.shipper.ui.fragment.MineFragment
import com.dy.express.shipper.ui.fragment.ShipmentsFragment
import com.dy.express.shipper.ui.fragment.WaybillFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/** MainActivity (config, tabs, app update) and the Mine tab's jobs: profile, customer service, feedback, about. */
class MainJobsTest : JobTest() {

    @Test
    fun mainKeepsTheConfigSwitchesTabsAndDownloadsANewerVersion() {
        loginAs()
        // version_code 2 lets the update check find a newer version, so MainActivity shows the
        // update dialog. The apk value is the body the download saves, as checked below.
        Backend.op("publishVersion", "version" to "1.1", "version_code" to 2, "detail" to "更快", "apk" to "PK-apk")
        val main = launch(MainActivity::class.java)
        // The dialog and the config are waited for together, since they come from separate
        // requests made at launch.
        waitUntil { ShadowAlertDialog.getLatestAlertDialog() != null && GlobalConfigRepository().getGlobalConfig() != null }

        val tabs = listOf(R.id.llNavHome, R.id.llNavShip, R.id.llNavWaybill, R.id.llNavMine)
        val names = listOf(R.id.tvNavHome, R.id.tvNavShip, R.id.tvNavWaybill, R.id.tvNavMine)
        val icons = listOf(R.id.iconNavHome, R.id.iconNavShip, R.id.iconNavWaybill, R.id.iconNavMine)
        val glyphs = listOf(R.string.icon_text_home, R.string.icon_text_ship, R.string.icon_text_waybill, R.string.icon_text_mine)
        val unGlyphs = listOf(R.string.icon_text_home_un, R.string.icon_text_ship_un, R.string.icon_text_waybill_un, R.string.icon_text_mine_un)
        val pages = listOf(HomeFragment::class.java, ShipmentsFragment::class.java, WaybillFragment::class.java, MineFragment::class.java)
        // The tabs are visited in an order other than their layout order, ending on index 0. Each
        // pass checks all four tabs, not only the one clicked.
        for (tab in listOf(3, 1, 2, 0)) {
            main.click(tabs[tab])
            for (i in 0..3) {
                val icon = main.findViewById<TextView>(icons[i])
                // Only the selected tab shows its own glyph and the c_FF7 colour. The other three
                // show their unselected glyphs in c_5F6.
                assertEquals(app.getString(if (i == tab) glyphs[i] else unGlyphs[i]), icon.text.toString())
                assertEquals(app.getColor(if (i == tab) R.color.c_FF7 else R.color.c_5F6), icon.currentTextColor)
                assertEquals(app.getColor(if (i == tab) R.color.c_121 else R.color.c_5F6),
                    main.findViewById<TextView>(names[i]).currentTextColor)
            }
            // Exactly one visible fragment, of the clicked tab's class, shows that the others are
            // hidden rather than drawn underneath it.
            waitUntil { main.supportFragmentManager.fragments.filter { it.isVisible }.map { it.javaClass } == listOf(pages[tab]) }
        }

        val update = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(find(update.window!!.decorView, TextView::class.java) { it.text == "发现新版本V1.1" } != null)
        find(update.window!!.decorView, Button::class.java)!!.performClick()
        var install: Intent? = null
        // Started intents that are not ACTION_VIEW are consumed and skipped until the install
        // intent shows up.
        waitUntil { nextStarted()?.takeIf { it.action == Intent.ACTION_VIEW }?.also { install = it } != null }
        assertEquals("application/vnd.android.package-archive", install!!.type)
        // The saved file holds exactly the body published above, which checks the download from
        // request to disk.
        assertEquals("PK-apk", File(app.externalCacheDir, "download/shipper.apk").readText())

        launch(MainActivity::class.java)
        // A second MainActivity asks for the version again, but with the config already stored it
        // does not ask for the config, which is hit only once.
        waitUntil { Backend.state.hits["getAppVersionInfo"] == 2 }
        assertEquals(1, Backend.state.hits["getGlobalConfig"])
    }

    @Test
    fun aRecreatedMainShowsOneTabOverTheRestoredOnes() {
        loginAs()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        controller.get().click(R.id.llNavWaybill)
        waitUntil { controller.get().supportFragmentManager.fragments.filter { it.isVisible }.map { it.javaClass } == listOf(WaybillFragment::class.java) }
        // recreate goes through saved state, so the fragment manager restores the earlier
        // fragments. The check is that only Home ends up visible, not Waybill over it.
        controller.recreate()
        val main = controller.get()
        waitUntil { main.supportFragmentManager.fragments.filter { it.isVisible }.map { it.javaClass } == listOf(HomeFragment::class.java) }
        main.click(R.id.llNavMine)
        waitUntil { main.supportFragmentManager.fragments.filter { it.isVisible }.map { it.javaClass } == listOf(MineFragment::class.java) }
    }

    @Test
    fun theLocationServiceKeepsOneClientAcrossStartsAndStopsItWithTheService() {
        // Started twice on one created service, so the broadcast counts below show whether the
        // starts share one source of fixes.
        val service = Robolectric.buildService(LocationForegroundService::class.java).create().startCommand(0, 1).startCommand(0, 2)
        val looper = shadowOf(Looper.getMainLooper())
        looper.idle()
        // The count is taken after idle, so broadcasts already due at start are in the baseline.
        val fixes = shadowOf(app).broadcastIntents.size
        looper.idleFor(Duration.ofSeconds(1))
        // Exactly one broadcast in that second, so the two starts did not double the fixes.
        assertEquals(fixes + 1, shadowOf(app).broadcastIntents.size)
        service.destroy()
        looper.idleFor(Duration.ofSeconds(3))
        // No broadcast in the three seconds after destroy: stopping the service also stopped its
        // fixes.
        assertEquals(fixes + 1, shadowOf(app).broadcastIntents.size)
    }

    @Test
    fun mineShowsTheStoredUserAndDialsTheConfigsServicePhone() {
        loginAs("13800138000")
        val main = launch(MainActivity::class.java)
        waitUntil { GlobalConfigRepository().getGlobalConfig() != null }
        main.click(R.id.llNavMine)
        waitUntil { main.findViewById<TextView>(R.id.tvMineMobile)?.text == "13800138000" }
        main.click(R.id.llMineContact)
        // Confirming the dialog starts the dial intent, whose number comes from the stored config.
        ShadowDialog.getLatestDialog().click(R.id.tvConfirmSure)
        var dial: Intent? = null
        waitUntil { nextStarted()?.takeIf { it.action == Intent.ACTION_DIAL }?.also { dial = it } != null }
        assertEquals("tel:4008000000", dial!!.dataString)
    }

    @Test
    fun feedbackNeedsTitleAndContentAndTheServerHoldsThem() {
        loginAs()
        val feedback = launch(FeedBackActivity::class.java)
        feedback.type(R.id.etFeedbackTitle, "慢")
        feedback.click(R.id.tvFeedbackSave)
        assertEquals("总要说点什么吧！！！", ShadowToast.getTextOfLatestToast())
        feedback.type(R.id.etFeedbackContent, "报价来得太慢")
        feedback.click(R.id.tvFeedbackSave)
        waitUntil { feedback.isFinishing }
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast())
        val held = Backend.state.feedbacks.single()
        assertEquals("慢" to "报价来得太慢", held["feedback_title"] to held["feedback_remark"])
    }

    @Test
    fun aboutShowsTheCompanyAndAppAndOpensBothAgreements() {
        // No loginAs here, so the about screen is checked without a logged-in user.
        val about = launch(AboutOursActivity::class.java)
        // The company details arrive after launch, so waiting on the name guards the reads below.
        waitUntil { about.text(R.id.tvAboutUsCompanyName) == "示例物流科技有限公司" }
        assertEquals(listOf("1.0", "1.0", "4008000000", "广东省广州市天河区示例路1号"), listOf(R.id.tvAboutUsAppVersion,
            R.id.tvAboutUsSysVersion, R.id.tvAboutUsCompanyMobile, R.id.tvAboutUsCompanyAddress).map { about.text(it) })
        // Each link is clicked, and the WebViewActivity launched from the started intent must show
        // the matching title.
        for ((link, title) in listOf(R.id.tvUserServerProtocol to R.string.text_server_protocol, R.id.tvUserPrivacyProtocol to R.string.text_privacy)) {
            about.click(link)
            val web = launch(WebViewActivity::class.java, nextStarted())
            assertEquals(app.getString(title), web.text(R.id.tvNavBackTopBarTitle))
        }
    }
}
