/*
 * Adds Context helpers for copying text to the clipboard and showing short or long toasts, plus
 * top-level forms for Java callers.
 */
package com.dy.express.shipper.utils.ext

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast

/**
 * 复制文本到剪贴板，文本为空时不处理
 */
fun Context.copyTextIntoClipboard(text: CharSequence?, label: String="") {
    text?.let {
        // Null or empty text is skipped, and if the service is not a ClipboardManager the safe
        // cast yields null and nothing is copied.
        if (it.isNotEmpty()) (applicationContext.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager)?.setPrimaryClip(
            ClipData.newPlainText(label, it)
        )
    }
}

/**
 *Toast短时显示
 */
fun Context.showToast(message: CharSequence) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}

/**
 * Takes a string resource id rather than text.
 */
fun Context.showToast(message: Int) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}

/**
 *Toast长显示
 */
fun Context.showToastLong(message: CharSequence) {
    Toast.makeText(this, message, Toast.LENGTH_LONG).show()
}

fun Context.showToastLong(message: Int) {
    Toast.makeText(this, message, Toast.LENGTH_LONG).show()
}

/**
 * Renamed on the JVM because this function and the extension above would both compile to a static
 * showToast(Context, CharSequence).
 */
@JvmName("showToastIn")
fun showToast(ctx: Context, message: CharSequence) = ctx.showToast(message)

@JvmName("copyTextOf")
fun copyTextIntoClipboard(ctx: Context, text: CharSequence?, label: String = "") =
    ctx.copyTextIntoClipboard(text, label)
