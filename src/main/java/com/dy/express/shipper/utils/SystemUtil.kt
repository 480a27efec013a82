/*
 * Device model and Android version are read once when the object is first used; screen size comes
 * in pixels from the context's resources, and each getUUid call makes a new random UUID.
 */
package com.dy.express.shipper.utils

import android.content.Context
import android.os.Build
import java.util.UUID

object SystemUtil {
    /** the device's model */
    val systemDevice: String = Build.MODEL

    /** the Android version */
    val systemVersion: String = Build.VERSION.RELEASE

    fun getScreenWidth(ctx: Context): Int = ctx.resources.displayMetrics.widthPixels

    fun getScreenHeight(ctx: Context): Int = ctx.resources.displayMetrics.heightPixels

    fun getUUid(): UUID = UUID.randomUUID()
}
