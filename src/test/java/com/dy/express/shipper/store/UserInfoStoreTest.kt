package com.dy.express.shipper.store

import com.dy.express.shipper.bean.Member
import com.dy.express.shipper.bean.UserInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UserInfoStoreTest {

    @Test
    fun loginStateFollowsTheStoredUser() {
        assertFalse(UserInfoStore.isLogin())
        assertNull(UserInfoStore.getUserInfo())
        val member = Member(1, 0, 0, "", "", "", "", "13800000000", 0, 0, "", 0, 0, 0, true, "", 1, "")
        UserInfoStore.setUserInfo(UserInfo(member, "token-1"))
        assertTrue(UserInfoStore.isLogin())
        assertEquals("13800000000", UserInfoStore.getUserInfo()!!.member.bind_mobile)
        UserInfoStore.clearUserInfo()
        assertFalse(UserInfoStore.isLogin())
    }
}
