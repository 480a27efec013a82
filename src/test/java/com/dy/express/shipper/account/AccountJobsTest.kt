package com.dy.express.shipper.account

import android.widget.TextView
import com.dy.express.shipper.App
import com.dy.express.shipper.JobTest
import com.dy.express.shipper.R
import com.dy.express.shipper.backend.Backend
import com.dy.express.shipper.repository.GlobalConfigRepository
import com.dy.express.shipper.repository.UserRepository
import com.dy.express.shipper.ui.activity.FeedBackActivity
import com.dy.express.shipper.ui.activity.FixMobileActivity
import com.dy.express.shipper.ui.activity.LoginActivity
import com.dy.express.shipper.ui.activity.MainActivity
import com.dy.express.shipper.ui.activity.SettingUpActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The bound mobile, logging out and an ended login. */
class AccountJobsTest : JobTest() {
    private val mobile = "13800138000"
    private val newMobile = "13900139000"

    @Test
    fun theBoundMobileIsChangedByACodeToTheNewOneAndTheSettingsShowIt() {
        loginAs(mobile)
        val main = launch(MainActivity::class.java)
        main.click(R.id.llNavMine)
        // The safe call is needed because the Mine view may not exist until the tab's fragment is
        // added.
        waitUntil { main.findViewById<TextView>(R.id.tvMineMobile)?.text.toString() == mobile }
        val settings = launch(SettingUpActivity::class.java)
        assertEquals(mobile, settings.text(R.id.tvSettingMobile))
        settings.click(R.id.llSetupFixMobile)
        // Launched with the intent the settings click started, as the app would open it.
        val fix = launch(FixMobileActivity::class.java, nextStarted())
        assertEquals(mobile, fix.text(R.id.tvFixMobileNo))
        fix.type(R.id.etFixMobileNewMobile, mobile)
        fix.click(R.id.tvFixMobileGetVcode)
        assertEquals("请输入和绑定手机号不一致的手机号", ShadowToast.getTextOfLatestToast())
        assertTrue(Backend.state.codes.isEmpty())

        fix.type(R.id.etFixMobileNewMobile, newMobile)
        fix.click(R.id.tvFixMobileGetVcode)
        waitUntil { Backend.smsCode(newMobile) != null }
        fix.type(R.id.etFixMobileCode, Backend.smsCode(newMobile))
        fix.click(R.id.tvFixMobileSure)
        waitUntil { fix.isFinishing }
        assertEquals(newMobile, Backend.state.tokens[App.token]!!.mobile)
        assertEquals(newMobile, UserRepository().getUserInfo()!!.member.bind_mobile)
        // settings and main stay alive, so this waits for both to show the new number without
        // being relaunched.
        waitUntil { settings.text(R.id.tvSettingMobile) == newMobile && main.text(R.id.tvMineMobile) == newMobile }
    }

    @Test
    fun loggingOutEndsTheLoginClearsTheStoresAndOpensLogin() {
        loginAs(mobile)
        val main = launch(MainActivity::class.java)
        // Waiting for the config here lets the later null check prove that logout cleared it, not
        // that it was never stored.
        waitUntil { GlobalConfigRepository().getGlobalConfig() != null }
        val settings = launch(SettingUpActivity::class.java)
        settings.click(R.id.llSetupLogout)
        ShadowDialog.getLatestDialog().click(R.id.tvLogoutDialogSure)
        assertEquals(LoginActivity::class.java.name, started().component!!.className)
        assertTrue(Backend.state.tokens.isEmpty())
        assertNull(UserRepository().getUserInfo())
        assertNull(GlobalConfigRepository().getGlobalConfig())
        assertTrue(main.isFinishing && settings.isFinishing)
    }

    @Test
    fun anEndedLoginShowsTheToastClearsItAndClosesEveryScreenForLogin() {
        loginAs(mobile)
        val main = launch(MainActivity::class.java)
        waitUntil { GlobalConfigRepository().getGlobalConfig() != null }
        Backend.state.tokens.clear()
        val feedback = launch(FeedBackActivity::class.java)
        feedback.type(R.id.etFeedbackTitle, "title")
        feedback.type(R.id.etFeedbackContent, "content")
        feedback.click(R.id.tvFeedbackSave)
        assertEquals(LoginActivity::class.java.name, started().component!!.className)
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast())
        assertNull(UserRepository().getUserInfo())
        // main was opened before feedback, so its finishing shows that every screen closes, not
        // only the one that made the request.
        assertTrue(main.isFinishing && feedback.isFinishing)
    }
}
