/*
 * Reserves heightPx below each row and paints that strip across the list between its side
 * paddings. color and height return the decoration, so they can be chained; until they are called,
 * the line is 1 px in Paint's default black.
 */
package com.dy.express.shipper.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.annotation.ColorInt
import androidx.recyclerview.widget.RecyclerView

/**
 * A divider line of the given height (dp) and colour under each row of a vertical list.
 */
class LinearItemDecoration(private val ctx: Context) : RecyclerView.ItemDecoration() {
    private val paint = Paint()
    private var heightPx = 1

    fun color(@ColorInt c: Int): LinearItemDecoration = apply { paint.color = c }

    /**
     * Converts dp to px by the screen density and truncates, with a minimum of 1: 0.5 dp at
     * density 3 gives 1, and 0.3 dp at density 2 also gives 1.
     */
    fun height(h: Float): LinearItemDecoration =
        apply { heightPx = maxOf(1, (h * ctx.resources.displayMetrics.density).toInt()) }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.bottom = heightPx
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            c.drawRect(
                parent.paddingLeft.toFloat(), child.bottom.toFloat(),
                (parent.width - parent.paddingRight).toFloat(), (child.bottom + heightPx).toFloat(), paint
            )
        }
    }
}
