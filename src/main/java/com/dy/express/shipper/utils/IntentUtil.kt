/*
 * Starts activities from an Activity or a Fragment, copying a map of extras onto the Intent by
 * matching each value's runtime type to a putExtra overload. Activity.start can also start for a
 * result and finish the caller, while Fragment.start only starts. The reified and top-level start
 * functions all forward to these two. Values of unlisted types, and null values, are dropped
 * without error.
 */
package com.dy.express.shipper.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import androidx.fragment.app.Fragment
import java.io.Serializable

/**
 * @param clazz:Class<T> 要跳转的Activity
 * @param map:Map<String,Any?> 传入的参数
 * @param requestCode:Int 是否需要回传
 * @param isFinished:Boolean 跳转后是否销毁当前页面
 * Activity 的跳转工具类，
 * */
fun <T : Activity> Activity.start(
    clazz: Class<T>,
    map: Map<String, Any?>? = null,
    requestCode: Int? = null,
    isFinished: Boolean = false
) {
    val intent = Intent(this, clazz)
    // A null or empty map starts the activity with no extras.
    if (!map.isNullOrEmpty()) {
        map.forEach {
            it.apply {
                // Branch order decides the overload: String is matched before Serializable, and
                // Bundle before Parcelable, so a Bundle or a value that is both Parcelable and
                // Serializable goes as the earlier type.
                when (value) {
                    is String -> intent.putExtra(key, value as String)
                    is Int -> intent.putExtra(key, value as Int)
                    is Float -> intent.putExtra(key, value as Float)
                    is Double -> intent.putExtra(key, value as Double)
                    is Boolean -> intent.putExtra(key, value as Boolean)
                    is Short -> intent.putExtra(key, value as Short)
                    is ShortArray -> intent.putExtra(key, value as ShortArray)
                    is Long -> intent.putExtra(key, value as Long)
                    is LongArray -> intent.putExtra(key, value as LongArray)
                    is IntArray -> intent.putExtra(key, value as IntArray)
                    is FloatArray -> intent.putExtra(key, value as FloatArray)
                    is DoubleArray -> intent.putExtra(key, value as DoubleArray)
                    is Char -> intent.putExtra(key, value as Char)
                    is CharArray -> intent.putExtra(key, value as CharArray)
                    is Byte -> intent.putExtra(key, value as Byte)
                    is ByteArray -> intent.putExtra(key, value as ByteArray)
                    is BooleanArray -> intent.putExtra(key, value as BooleanArray)
                    is Bundle -> intent.putExtra(key, value as Bundle)
                    is Parcelable -> intent.putExtra(key, value as Parcelable)
                    is Serializable -> intent.putExtra(key, value as Serializable)
                }
            }

        }
    }
    // A request code routes to startActivityForResult and no code to startActivity, so exactly one
    // of the two runs.
    requestCode?.let {
        startActivityForResult(intent, requestCode)
    }
    if (requestCode == null)
        startActivity(intent)
    // finish() runs after the start request, so the caller closes only once the new activity has
    // been asked for.
    if (isFinished)
        finish()
}

fun <T : Activity> Fragment.start(
    clazz: Class<T>,
    map: Map<String, Any?>? = null
) {
    // Call only while the fragment is attached, since its context is null otherwise.
    val intent = Intent(this.context, clazz)
    if (!map.isNullOrEmpty()) {
        map.forEach {
            it.apply {
                when (value) {
                    is String -> intent.putExtra(key, value as String)
                    is Int -> intent.putExtra(key, value as Int)
                    is Float -> intent.putExtra(key, value as Float)
                    is Double -> intent.putExtra(key, value as Double)
                    is Boolean -> intent.putExtra(key, value as Boolean)
                    is Short -> intent.putExtra(key, value as Short)
                    is ShortArray -> intent.putExtra(key, value as ShortArray)
                    is Long -> intent.putExtra(key, value as Long)
                    is LongArray -> intent.putExtra(key, value as LongArray)
                    is IntArray -> intent.putExtra(key, value as IntArray)
                    is FloatArray -> intent.putExtra(key, value as FloatArray)
                    is DoubleArray -> intent.putExtra(key, value as DoubleArray)
                    is Char -> intent.putExtra(key, value as Char)
                    is CharArray -> intent.putExtra(key, value as CharArray)
                    is Byte -> intent.putExtra(key, value as Byte)
                    is ByteArray -> intent.putExtra(key, value as ByteArray)
                    is BooleanArray -> intent.putExtra(key, value as BooleanArray)
                    is Bundle -> intent.putExtra(key, value as Bundle)
                    is Parcelable -> intent.putExtra(key, value as Parcelable)
                    is Serializable -> intent.putExtra(key, value as Serializable)
                }
            }

        }
    }

    // Always a plain start: this overload has no request code or finish option.
    startActivity(intent)
}

fun Intent.callMobile(mobile: String) {
    Intent(Intent.ACTION_DIAL)
        .setData(Uri.parse(mobile))
}

/**
 * start<DetailActivity>(map) passes DetailActivity::class.java to the overload above.
 */
inline fun <reified T : Activity> Fragment.start(map: Map<String, Any?>? = null) = start(T::class.java, map)

/**
 * The extension Fragment.start(Class, Map) also compiles to start(Fragment, Class, Map), so this
 * one needs its own JVM name.
 */
@JvmName("startFrom")
fun <T : Activity> start(from: Fragment, clazz: Class<T>, map: Map<String, Any?>? = null) = from.start(clazz, map)

/**
 * Forwards with the defaults, so no request code and the caller is not finished.
 */
fun <T : Activity> start(from: Activity, clazz: Class<T>, map: Map<String, Any?>? = null) = from.start(clazz, map)
