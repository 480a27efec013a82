/*
 * Hides the soft keyboard through a view's window token; the Activity form just forwards to the
 * view, and a missing input service makes it a no-op.
 */
package com.dy.express.shipper.utils.ext

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * Hides the soft keyboard shown for this view's window.
 */
fun View.hideSoftInput() {
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
        ?.hideSoftInputFromWindow(windowToken, 0)
}

fun Activity.hideSoftInput(view: View) = view.hideSoftInput()
