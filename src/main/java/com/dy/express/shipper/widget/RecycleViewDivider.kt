/*
 * Reserves dividerHeight px after every item, the last one included, and paints a rectangle into
 * exactly that space, so the divider never overlaps a neighbour.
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
 * A divider of dividerHeight px in the given colour after each item, across a horizontal or
 * down a vertical list.
 */
class RecycleViewDivider(
    ctx: Context,
    private val orientation: Int,
    private val dividerHeight: Int,
    @ColorInt color: Int
) : RecyclerView.ItemDecoration() {
    private val paint = Paint().apply { this.color = color }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Any orientation other than RecyclerView.HORIZONTAL is treated as vertical, both here and
        // in onDraw.
        if (orientation == RecyclerView.HORIZONTAL) outRect.right = dividerHeight else outRect.bottom = dividerHeight
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (orientation == RecyclerView.HORIZONTAL) {
                // In a horizontal list the strip sits right of the child and spans its height; in
                // a vertical one it sits below the child and spans its width.
                c.drawRect(child.right.toFloat(), child.top.toFloat(), (child.right + dividerHeight).toFloat(), child.bottom.toFloat(), paint)
            } else {
                c.drawRect(child.left.toFloat(), child.bottom.toFloat(), child.right.toFloat(), (child.bottom + dividerHeight).toFloat(), paint)
            }
        }
    }
}
