/*
 * Typed wrappers over a named private SharedPreferences file: only Int and nullable String values
 * are stored natively, and any other type fails with a ClassCastException at the String cast.
 */
package com.dy.express.shipper.utils.core

import android.content.Context

/**
 * Reads a value of the default's type from the SharedPreferences file [name].
 */
@Suppress("UNCHECKED_CAST")
fun <T> getSpValue(name: String, ctx: Context, key: String, default: T): T {
    val sp = ctx.getSharedPreferences(name, Context.MODE_PRIVATE)
    // The default's runtime type picks the getter, and a null default goes to the String branch.
    return when (default) {
        is Int -> sp.getInt(key, default)
        else -> sp.getString(key, default as String?)
    } as T
}

fun <T> putSpValue(name: String, ctx: Context, key: String, value: T) {
    val editor = ctx.getSharedPreferences(name, Context.MODE_PRIVATE).edit()
    when (value) {
        is Int -> editor.putInt(key, value)
        else -> editor.putString(key, value as String?)
    }
    // apply writes asynchronously, but the in-memory value is visible at once.
    editor.apply()
}

fun clearSpValue(name: String, ctx: Context) {
    ctx.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().apply()
}
