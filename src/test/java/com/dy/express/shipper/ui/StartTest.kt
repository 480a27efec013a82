/*
 * Covers the app's first screen. The launcher activity from the manifest shows the agreement
 * dialog on a first launch. Agreeing stores a flag and opens login, and later launches skip the
 * dialog.
 */
package com.dy.express.shipper.ui

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.widget.TextView
import com.dy.express.shipper.JobTest
import com.dy.express.shipper.R
import com.dy.express.shipper.ui.activity.LoginActivity
import com.dy.express.shipper.ui.activity.SplashActivity
import com.dy.express.shipper.utils.core.getSpValue
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

/**
 * The start: the manifest's launcher activity on a first launch shows the agreement dialog (the README's
 * start command runs startShowsTheAgreementDialog and keeps its screenshot).
 */
class StartTest : JobTest() {

    private fun launcher(): Class<out Activity> {
        val main = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // The activity is resolved through the package manager, not named, so the test follows the
        // manifest. single() fails unless there is exactly one launcher activity.
        val info = app.packageManager.queryIntentActivities(main, PackageManager.MATCH_ALL).single().activityInfo
        return Class.forName(info.name).asSubclass(Activity::class.java)
    }

    @Test
    fun startShowsTheAgreementDialog() {
        val activity = launch(launcher()) as SplashActivity
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        val text = dialog.findViewById<TextView>(R.id.tvProtocolContent).text.toString()
        // Characters 82 to 88 (six in all) of the dialog text must be this bracketed title.
        assertEquals("《服务协议》", text.substring(82, 88))
        // Captures the activity with the dialog's window drawn on top.
        val shot = screenshot(activity.window.decorView, "start", dialog.window!!.decorView)
        println("screenshot: ${shot.absolutePath}")
    }

    @Test
    fun agreeingStoresTheFlagAndOpensLoginAndALaterLaunchSkipsTheDialog() {
        launch(SplashActivity::class.java)
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvProtocolAgree).performClick()
        // Agreeing writes tag 1 in the sp_protocol_tag preferences; 0 is the default when nothing
        // is stored.
        assertEquals(1, getSpValue<Int>("sp_protocol_tag", app, "tag", 0))
        assertEquals(LoginActivity::class.java.name, nextStarted()!!.component!!.className)

        // Clears the recorded dialogs, so the next check sees only what the second launch shows.
        ShadowDialog.reset()
        launch(SplashActivity::class.java)
        assertNull(ShadowDialog.getLatestDialog())
        // Without the dialog, the splash screen must move on to login by itself within a wait of
        // 4000.
        waitUntil(4000) { nextStarted()?.component?.className == LoginActivity::class.java.name }
    }
}
