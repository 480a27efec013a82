/*
 * Keeps the logged-in user as one JSON string in its own SharedPreferences file, written and read
 * with a single lazily created Gson.
 */
package com.dy.express.shipper.store

import com.dy.express.shipper.App
import com.dy.express.shipper.bean.UserInfo
import com.dy.express.shipper.utils.core.clearSpValue
import com.dy.express.shipper.utils.core.getSpValue
import com.dy.express.shipper.utils.core.putSpValue
import com.google.gson.Gson

/**
 *desc:用户信息store
 */
object UserInfoStore {

    private const val SP_USER_INFO = "sp_user_info" // SP数据库名称
    private const val KEY_USER_INFO = "userInfo" // 用户信息key

    /**
     * 设置用户信息
     */
    fun setUserInfo(userInfo: UserInfo) {
        putSpValue(SP_USER_INFO, App.mInstance, KEY_USER_INFO, mGson.toJson(userInfo))
    }

    /**
     * 获取用户信息
     */
    fun getUserInfo(): UserInfo? {
        val userInfoStr = getSpValue(SP_USER_INFO, App.mInstance, KEY_USER_INFO, "")
        // An empty string, which is also what a missing key yields, means no user is stored and
        // gives null.
        return if (userInfoStr.isNotEmpty()) mGson.fromJson(userInfoStr, UserInfo::class.java) else null
    }

    /**
     * 是否已登录
     */
    fun isLogin(): Boolean {
        // A missing user makes the ?. chain yield null, which isNullOrEmpty treats as not logged
        // in.
        return !getUserInfo()?.token_id.isNullOrEmpty()
    }

    /**
     * 清除用户信息
     */
    fun clearUserInfo() {
        // Clears the whole file; apply writes to disk later, but reads in this process see the
        // change at once.
        clearSpValue(SP_USER_INFO, App.mInstance)
    }

    private val mGson by lazy {
        Gson()
    }
}
