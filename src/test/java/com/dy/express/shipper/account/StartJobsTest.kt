/*
 * Tests SplashActivity's start sequence. With location denied, the permission request comes before
 * the agreement dialog, and the dialog's links open the two agreement pages. Declining closes the
 * app without saving the agreement, while agreeing with a stored login opens MainActivity.
 */
package com.dy.express.shipper.account

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.text.Spanned
import android.text.style.ClickableSpan
import android.webkit.WebView
import android.widget.TextView
import com.dy.express.shipper.JobTest
import com.dy.express.shipper.R
import com.dy.express.shipper.ui.activity.MainActivity
import com.dy.express.shipper.ui.activity.SplashActivity
import com.dy.express.shipper.ui.activity.WebViewActivity
import com.dy.express.shipper.utils.core.getSpValue
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The start's parts beyond StartTest: location first, the agreement's links, decline, logged in. */
class StartJobsTest : JobTest() {

    @Test
    fun locationIsAskedFirstThenTheAgreementWhoseLinksOpenTheirPages() {
        // Denied here so that the splash has to ask, since JobTest's setup granted location.
        shadowOf(app).denyPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION)
        val splash = launch(SplashActivity::class.java)
        // No dialog yet: the agreement waits for the permission answer.
        assertNull(ShadowDialog.getLatestDialog())
        val asked = shadowOf(splash).lastRequestedPermission
        assertTrue(ACCESS_FINE_LOCATION in asked.requestedPermissions)
        shadowOf(app).grantPermissions(*asked.requestedPermissions)
        // A zero-filled result array reads as every permission granted, since PERMISSION_GRANTED
        // is 0.
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size))

        val text = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvProtocolContent)
        // links[0] and links[1] are taken as the service and privacy links of the agreement text.
        val links = (text.text as Spanned).getSpans(0, text.length(), ClickableSpan::class.java)
        for ((link, title, page) in listOf(Triple(links[0], R.string.text_server_protocol, "software.html"),
                Triple(links[1], R.string.text_privacy, "privacy.html"))) {
            link.onClick(text)
            val web = launch(WebViewActivity::class.java, nextStarted())
            assertEquals(app.getString(title), web.text(R.id.tvNavBackTopBarTitle))
            // Each link must load its own page in the WebView, checked by the file name at the end
            // of the URL.
            assertTrue(shadowOf(find(web.window.decorView, WebView::class.java)).lastLoadedUrl.endsWith(page))
        }
    }

    @Test
    fun decliningClosesTheAppAndAgreeingWhenLoggedInOpensMain() {
        val splash = launch(SplashActivity::class.java)
        ShadowDialog.getLatestDialog().click(R.id.tvProtocolNo)
        assertTrue(splash.isFinishing)
        assertNull(nextStarted())
        // Declining stores no agreement tag, so the read falls back to its default of 0.
        assertEquals(0, getSpValue<Int>("sp_protocol_tag", app, "tag", 0))

        // After the login, agreeing on the second launch leads to MainActivity.
        loginAs()
        launch(SplashActivity::class.java)
        ShadowDialog.getLatestDialog().click(R.id.tvProtocolAgree)
        assertEquals(MainActivity::class.java.name, started().component!!.className)
    }
}
