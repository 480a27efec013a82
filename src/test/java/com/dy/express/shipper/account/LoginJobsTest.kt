package com.dy.express.shipper.account

import android.os.Looper
import android.view.View
import com.dy.express.shipper.App
import com.dy.express.shipper.JobTest
import com.dy.express.shipper.R
import com.dy.express.shipper.backend.Backend
import com.dy.express.shipper.backend.Member
import com.dy.express.shipper.repository.UserRepository
import com.dy.express.shipper.ui.activity.LoginActivity
import com.dy.express.shipper.ui.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Logging in on LoginActivity with an SMS code or a password. */
class LoginJobsTest : JobTest() {
    private val mobile = "13800138000"

    @Test
    fun smsCodeLoginStoresTheUserAndSendsItsTokenThenOpensMain() {
        deviceId()
        val login = launch(LoginActivity::class.java)
        // Ten digits, one short, so the format check must refuse it before any request is made.
        login.type(R.id.etLoginMobile, "1380013800")
        login.click(R.id.tvLoginVerCode)
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast())
        assertTrue(Backend.state.codes.isEmpty() && login.findViewById<View>(R.id.tvLoginVerCode).isEnabled)

        login.type(R.id.etLoginMobile, mobile)
        login.click(R.id.tvLoginVerCode)
        waitUntil { Backend.smsCode(mobile) != null }
        // idleFor moves the paused looper's clock, so one second of countdown passes without any
        // real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals("59\bs后重新获取", login.text(R.id.tvLoginVerCode))
        assertFalse(login.findViewById<View>(R.id.tvLoginVerCode).isEnabled)

        login.type(R.id.etLoginVerCode, Backend.smsCode(mobile))
        login.click(R.id.tvLogin)
        assertEquals(MainActivity::class.java.name, started().component!!.className)
        assertTrue(login.isFinishing)
        assertEquals(mobile, UserRepository().getUserInfo()!!.member.bind_mobile)
        assertEquals(mobile, Backend.state.tokens[App.token]!!.mobile)

        // One second plus 59 more uses up the countdown, after which the button's text returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59))
        assertEquals("获取验证码", login.text(R.id.tvLoginVerCode))
    }

    @Test
    fun passwordLoginOpensMainAndAWrongPasswordShowsTheServersToast() {
        Backend.state.run { members.add(Member(id().toInt(), mobile, 0).apply { password = "abc123!@" }) }
        deviceId()
        val login = launch(LoginActivity::class.java)
        login.click(R.id.tvLoginPwdOrCount)
        login.type(R.id.etLoginCount, mobile)
        login.type(R.id.etLoginPwd, "abc123!#")
        login.click(R.id.tvLogin)
        waitUntil { ShadowToast.getTextOfLatestToast() == "手机号或密码错误" }
        // A refused password starts no activity; the toast is the only answer.
        assertNull(nextStarted())

        login.type(R.id.etLoginPwd, "abc123!@")
        login.click(R.id.tvLogin)
        assertEquals(MainActivity::class.java.name, started().component!!.className)
        assertEquals(mobile, UserRepository().getUserInfo()!!.member.bind_mobile)
    }
}
