/*
 * Stateless top-level helpers: regular-expression input checks, date and timestamp formatting and
 * parsing, dialing, conversion between dp, sp and pixels, two-decimal number text, and reading the
 * app's version. The unit conversions read display metrics from the App.mInstance singleton, so
 * that must be set before they are called. The extension functions at the end only forward to the
 * plain functions.
 */
package com.dy.express.shipper.utils.core

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.util.TypedValue
import com.dy.express.shipper.App
import java.text.DecimalFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * Accepts exactly 11 digits: a listed three-digit mobile prefix such as 13 plus any digit, then
 * eight more digits.
 */
fun regexPhone(phone: String): Boolean {
    // 1、手机号码：
    //13、14、15、16、17、18、19开头的号码
    val regex = "^((13[0-9])|(14[0,1,4-9])|(15[0-3,5-9])|(16[2,5,6,7])" +
            "|(17[0-8])|(18[0-9])|(19[0-3,5-9]))\\d{8}$"
    val p: Pattern = Pattern.compile(regex)
    val m: Matcher = p.matcher(phone)
    return m.matches()
}

/**
 * 匹配身份证号码
 */
fun regexCardId(cardId: String): Boolean {
    // 匹配身份证号码
    val regex = "^(\\d{6})(\\d{4})(\\d{2})(\\d{2})(\\d{3})([0-9]|X)\$"
    // Accepts 17 digits in groups of 6, 4, 2, 2 and 3, then a digit or uppercase X; the digits
    // inside each group are not checked further.
    val p: Pattern = Pattern.compile(regex)
    val m: Matcher = p.matcher(cardId)
    return m.matches()
}

/**
 * 匹配登录密码
 */
fun regexPwd(pwd: String): Boolean {
    // The lookaheads require at least one letter, one digit from 1 to 9 and one non-word
    // character, within 8 to 16 characters of any kind.
    val regexStr = "^(?=.*[a-zA-Z])(?=.*[1-9])(?=.*[\\W]).{8,16}\$"
    val p: Pattern = Pattern.compile(regexStr)
    val m: Matcher = p.matcher(pwd)
    return m.matches()
}

fun timeFormatter(date: Date, pattern: String = "yyyy-MM-dd"): String {
    return SimpleDateFormat(pattern).format(date)
}

fun longTimeFormatter(time: Long, pattern: String = "yyyy-MM-dd HH:mm:ss"): String {
    val date = Date(time)
    // A zero time is treated as unset and gives an empty string rather than the epoch date.
    return if (time == 0L)
        ""
    else
        timeFormatter(date, pattern)
}

/**
 * 字符串时间转时间戳
 */
fun dateToLong(time: String): Long {
    val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
    // The millisecond value is cut to its first 10 digits as text, so 1700000000123 becomes
    // 1700000000; a parse failure gives 0, which stays 0.
    return try {
        sdf.parse(time)!!.time
    } catch (e: ParseException) {
        e.printStackTrace()
        0
    }.toString().take(10).toLong()
}

fun getSecondTimestamp(): String {
    val currentTime = System.currentTimeMillis()
    val date = Date(currentTime)
    return (date.time / 1000).toString()
}

fun callMobile(mobile: String, act: Activity) {
    // ACTION_DIAL only opens the dialer with the number filled in; the user still places the call.
    val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$mobile"))
    act.startActivity(intent)
}

fun getStatusBarHeight(context: Context): Int {
    val resourceId: Int =
        context.resources.getIdentifier("status_bar_height", "dimen", "android")
    return context.resources.getDimensionPixelSize(resourceId)
}

fun dp2px(dp: Float): Int {
    // The result is truncated, so 10dp at density 2.75 gives 27.5 and returns 27.
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, dp, App.mInstance.resources.displayMetrics
    ).toInt()
}

fun px2dp(px: Float): Float {
    val scale: Float = App.mInstance.resources.displayMetrics.density
    return px / scale
}


fun sp2px(sp: Float): Float =
    TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_SP, sp, App.mInstance.resources.displayMetrics
    )


fun px2sp(px: Float): Float {
    val scaledDensity: Float = App.mInstance.resources.displayMetrics.scaledDensity
    return px / scaledDensity
}

fun format2Point(str: String): String {
    return DecimalFormat("0.00").format(str.toDouble())
}

@Throws(PackageManager.NameNotFoundException::class)
fun getAppVersionName(context: Context): String {
    val pm: PackageManager = context.packageManager
    val packageInfo: PackageInfo =
        pm.getPackageInfo(context.packageName, 0)
    return packageInfo.versionName
}

fun getAppVersionCode(context: Context): Long {
    val pm: PackageManager = context.packageManager
    val packageInfo: PackageInfo =
        pm.getPackageInfo(context.packageName, 0)
    // API 28 and later expose the long version code; older releases only have the int field.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        packageInfo.longVersionCode
    } else {
        packageInfo.versionCode.toLong()
    }
}

/**
 * Each extension would compile to the same static signature as the function it wraps, so JvmName
 * gives it a separate Java name.
 */
@JvmName("isPhone")
fun String.regexPhone(): Boolean = regexPhone(this)

@JvmName("formatTime")
fun Long.longTimeFormatter(pattern: String = "yyyy-MM-dd HH:mm:ss"): String = longTimeFormatter(this, pattern)

@JvmName("dial")
fun String.callMobile(act: Activity) = callMobile(this, act)

@JvmName("twoPoints")
fun String.format2Point(): String = format2Point(this)
