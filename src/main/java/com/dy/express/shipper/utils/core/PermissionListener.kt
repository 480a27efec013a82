/*
 * Callback run once every requested permission has been granted.
 */
package com.dy.express.shipper.utils.core

/**
 * 权限请求后的方法
 * 请求成功
 */
interface PermissionListener {
    fun onSuccess()
}
