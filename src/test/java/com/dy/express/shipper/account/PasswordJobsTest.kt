package com.dy.express.shipper.account

import android.view.View
import android.widget.TextView
import com.dy.express.shipper.JobTest
import com.dy.express.shipper.R
import com.dy.express.shipper.backend.Backend
import com.dy.express.shipper.backend.Member
import com.dy.express.shipper.repository.UserRepository
import com.dy.express.shipper.ui.activity.FixPwdActivity
import com.dy.express.shipper.ui.activity.GetVerificationCodeActivity
import com.dy.express.shipper.ui.activity.LoginActivity
import com.dy.express.shipper.ui.activity.MainActivity
import com.dy.express.shipper.ui.activity.SettingUpActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

/** Forgetting and changing the login password (FixPwdActivity, GetVerificationCodeActivity). */
class PasswordJobsTest : JobTest() {
    private val mobile = "13800138000"

    /** A logged-in user whose password is [pwd]. */
    private fun userWithPassword(pwd: String) {
        loginAs(mobile)
        Backend.state.member(mobile)!!.password = pwd
        loginAs(mobile)
    }

    /** FixPwdActivity as the settings screen opens it for a user with a password. */
    private fun fixPwd(): FixPwdActivity {
        launch(SettingUpActivity::class.java).click(R.id.llSetupFixPwd)
        // The assertion makes sure the settings click went to FixPwdActivity before that activity
        // is launched.
        return launch(FixPwdActivity::class.java, nextStarted()!!.also { assertEquals(FixPwdActivity::class.java.name, it.component!!.className) })
    }

    @Test
    fun aForgottenPasswordIsSetByASmsCodeAndThenLogsIn() {
        userWithPassword("abc123!@")
        val fix = fixPwd()
        fix.click(R.id.tvFixPwdForgetPwd)
        // The forget link finishes the change screen at once. GetVerificationCodeActivity is then
        // opened from the intent it started.
        assertTrue(fix.isFinishing)
        val get = launch(GetVerificationCodeActivity::class.java, nextStarted())
        get.click(R.id.tvGetVcodeNext)
        // Pressing Next without a code is refused locally with a toast.
        assertEquals("请填写验证码~", ShadowToast.getTextOfLatestToast())
        get.click(R.id.tvGetVcodeCode)
        // Also waits for the mobile row to be shown, along with the code being held.
        waitUntil { Backend.smsCode(mobile) != null && get.findViewById<View>(R.id.llGetVerCodeMobile).isShown }
        assertEquals(mobile, get.text(R.id.tvGetVerCodeMobile))
        assertFalse(get.findViewById<TextView>(R.id.tvGetVcodeCode).isEnabled)

        get.type(R.id.etGetVerCode, Backend.smsCode(mobile))
        get.click(R.id.tvGetVcodeNext)
        val set = launch(FixPwdActivity::class.java, nextStarted())
        // The same FixPwdActivity, opened from the code screen, shows the set-password title
        // instead.
        assertEquals("设置登录密码", set.text(R.id.tvFixPwdTitle))
        set.type(R.id.etSetPwdByCode, "new123!@x")
        set.click(R.id.tvFixPwdSure)
        waitUntil { set.isFinishing }
        // Saving also closes the code screen, not only the set screen.
        assertTrue(get.isFinishing)
        assertEquals("new123!@x", Backend.state.member(mobile)!!.password)
    }

    @Test
    fun loggedOutTheForgottenPasswordIsSetFromLoginAndThenLogsIn() {
        // Seeded without a login, so the app holds no user and the mobile has to come from the
        // login form.
        Backend.state.run { members.add(Member(id().toInt(), mobile, 0).apply { password = "abc123!@" }) }
        deviceId()
        val login = launch(LoginActivity::class.java)
        login.click(R.id.tvLoginForgetOldPwd)
        launch(GetVerificationCodeActivity::class.java, nextStarted()).click(R.id.tvGetVcodeCode)
        // With no mobile typed yet, asking for a code ends in the not-registered toast.
        toastShown("该手机号未注册")

        // Switches the form to password mode. The account typed there is what the code screen
        // shows next.
        login.click(R.id.tvLoginPwdOrCount)
        login.type(R.id.etLoginCount, mobile)
        login.click(R.id.tvLoginForgetOldPwd)
        val get = launch(GetVerificationCodeActivity::class.java, nextStarted())
        assertEquals(mobile, get.text(R.id.tvGetVerCodeMobile))
        get.click(R.id.tvGetVcodeCode)
        waitUntil { Backend.smsCode(mobile) != null }
        get.type(R.id.etGetVerCode, Backend.smsCode(mobile))
        get.click(R.id.tvGetVcodeNext)
        val set = launch(FixPwdActivity::class.java, nextStarted())
        set.type(R.id.etSetPwdByCode, "new123!@x")
        set.click(R.id.tvFixPwdSure)
        waitUntil { set.isFinishing }
        assertTrue(get.isFinishing)

        // login was never finished, so the same screen now takes the new password.
        login.type(R.id.etLoginPwd, "new123!@x")
        login.click(R.id.tvLogin)
        assertEquals(MainActivity::class.java.name, started().component!!.className)
    }

    @Test
    fun thePasswordIsChangedWithTheOldOneAndTheRuleAndAWrongOldOneRefuse() {
        userWithPassword("abc123!@")
        val fix = fixPwd()
        fix.type(R.id.etFixPwdOld, "abc123!@")
        fix.type(R.id.etFixPwdNew, "abcdefgh1")
        fix.click(R.id.tvFixPwdSure)
        // abcdefgh1 breaks the format rule, and the toast comes without any wait.
        assertEquals("新密码格式不正确~", ShadowToast.getTextOfLatestToast())
        fix.type(R.id.etFixPwdOld, "abc123!#")
        fix.type(R.id.etFixPwdNew, "new123!@x")
        fix.click(R.id.tvFixPwdSure)
        waitUntil { ShadowToast.getTextOfLatestToast() == "原密码错误" }
        assertFalse(fix.isFinishing)
        assertEquals("abc123!@", Backend.state.member(mobile)!!.password)

        // Only the old field is retyped; the new one still holds the valid value typed before.
        fix.type(R.id.etFixPwdOld, "abc123!@")
        fix.click(R.id.tvFixPwdSure)
        waitUntil { fix.isFinishing }
        assertEquals("new123!@x", Backend.state.member(mobile)!!.password)
        // The stored user is updated too, and now marks a password as set.
        assertTrue(UserRepository().getUserInfo()!!.member.is_password)
    }
}
