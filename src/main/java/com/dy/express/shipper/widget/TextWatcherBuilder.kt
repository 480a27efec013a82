/*
 * Builds a TextWatcher in which only afterTextChanged does anything, for use as
 * registerTextWatcher { afterTextChanged { … } }.
 */
package com.dy.express.shipper.widget

import android.text.Editable
import android.text.TextWatcher

/**
 * Builds a TextWatcher from the callbacks it is given; afterTextChanged receives the new text.
 */
class TextWatcherBuilder {
    private var afterTextChanged: ((Editable?) -> Unit)? = null

    fun afterTextChanged(block: (Editable?) -> Unit) {
        afterTextChanged = block
    }

    fun build(): TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            // Reads the builder's field on every call, so a block set after build still takes
            // effect, and with no block set the watcher does nothing.
            afterTextChanged?.invoke(s)
        }
    }
}

fun registerTextWatcher(init: TextWatcherBuilder.() -> Unit): TextWatcher =
    TextWatcherBuilder().apply(init).build()
