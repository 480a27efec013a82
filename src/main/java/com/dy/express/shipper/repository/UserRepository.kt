/*
 * Forwards user-info writes, reads, login checks and clearing straight to UserInfoStore, adding no
 * logic of its own. Each result therefore reflects whatever that store currently holds.
 */
package com.dy.express.shipper.repository

import com.dy.express.shipper.bean.UserInfo
import com.dy.express.shipper.store.UserInfoStore

open class UserRepository {

    /**
     * 更新用户信息
     * @param [userInfo] 用户信息
     */
    fun updateUserInfo(userInfo: UserInfo) {
        UserInfoStore.setUserInfo(userInfo)
    }

    /**
     * 是否已登录
     * @return [Boolean]
     */
    fun isLogin(): Boolean {
        return UserInfoStore.isLogin()
    }

    /**
     * 获取用户信息
     * @return [UserInfo?]
     */
    fun getUserInfo(): UserInfo? {
        return UserInfoStore.getUserInfo()
    }

    /**
     * 清除登录状态
     */
    fun clearLoginState() {
        // Login state is cleared by clearing the stored user info itself.
        UserInfoStore.clearUserInfo()
    }

}
