/*
 * Requests runtime permissions through XXPermissions and turns the result into toasts or a
 * callback. Both request functions cast the given Context to Activity, so they must be called with
 * an Activity. rePermissions asks only for the first array of permissions, and rePermissionsG asks
 * for the first two together. The listener runs only when all of them are granted; a partial grant
 * only shows a toast.
 */
package com.dy.express.shipper.utils.core

import android.app.Activity
import android.content.Context
import com.dy.express.shipper.utils.ext.showToast
import com.hjq.permissions.OnPermission
import com.hjq.permissions.XXPermissions

/**声明式权限*/
fun rePermissions(
    activity: Context,
    permissions: Array<Array<String>>,
    listener: PermissionListener?
) {
    // permissions must hold at least one array, or indexing it throws; any later arrays are
    // ignored.
    XXPermissions.with(activity as Activity)
        .constantRequest() //可设置被拒绝后继续申请，直到用户授权或者永久拒绝
        .permission(permissions[0])
        .request(object : OnPermission {
            override fun hasPermission(granted: List<String>, isAll: Boolean) {
                // isAll is false when only some of the permissions were granted, so the listener
                // is skipped and nothing further happens.
                if (isAll) {
                    //客户端逻辑处理
                    listener?.onSuccess()
                } else {
                    showToast(activity, "获取权限成功，部分权限未正常授予")
                }
            }

            // When quick is false the denial was not permanent, so only a short failure toast is
            // shown.
            override fun noPermission(denied: List<String>, quick: Boolean) {
                if (quick) {
                    showToast(activity, "权限被拒绝，会导致部分功能不正常，请手动授权")
                    //如果是被永久拒绝就跳转到应用权限系统设置页面
                    XXPermissions.startPermissionActivity(activity)
                } else {
                    showToast(activity, "权限获取失败")
                }
            }
        })
}

fun rePermissionsG(
    context: Context,
    permissions: Array<Array<String>>,
    listener: PermissionListener?
) {
    // Needs at least two arrays; both groups share one request and one result.
    XXPermissions.with(context as Activity)
        .constantRequest() //可设置被拒绝后继续申请，直到用户授权或者永久拒绝
        .permission(permissions[0], permissions[1])
        .request(object : OnPermission {
            override fun hasPermission(granted: List<String>, isAll: Boolean) {
                if (isAll) {
                    listener?.onSuccess()
                } else {
                    showToast(context, "获取权限成功，部分权限未正常授予")
                }
            }

            override fun noPermission(denied: List<String>, quick: Boolean) {
                if (quick) {
                    showToast(context, "权限被拒绝，会导致部分功能不正常，请手动授权")
                    //如果是被永久拒绝就跳转到应用权限系统设置页面
                    XXPermissions.startPermissionActivity(context)
                } else {
                    showToast(context, "权限获取失败")
                }
            }
        })
}

/**
 * JvmName keeps this extension from clashing in Java with rePermissions(Context, Array,
 * PermissionListener), which has the same static signature.
 */
@JvmName("requestPermissions")
fun Context.rePermissions(permissions: Array<Array<String>>, listener: PermissionListener?) =
    rePermissions(this, permissions, listener)
