/*
 * Text view that draws its text in the typeface loaded from the iconfont.ttf asset.
 */
package com.dy.express.shipper.widget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

class IconFontTextView : AppCompatTextView {

    constructor(context: Context): super(context, null)

    constructor(context: Context, attr: AttributeSet?): super(context, attr) {
        init()
    }

    private fun init() {
        // Each call builds a new Typeface from the asset; nothing here caches it.
        val iconTypeFace = Typeface.createFromAsset(context.assets, "iconfont.ttf")
        typeface = iconTypeFace
    }
}
