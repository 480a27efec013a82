/*
 * Gives each grid cell left and right offsets that add up to the same amount in every column, so
 * the columns stay equally wide with equal gaps.
 */
package com.dy.express.shipper.widget

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.annotation.DimenRes
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Spaces the cells of a grid: horizontalSpace between columns, verticalSpace between rows.
 */
class GridDecoration(ctx: Context, @DimenRes horizontalSpace: Int, @DimenRes verticalSpace: Int) :
    RecyclerView.ItemDecoration() {
    private val horizontal = ctx.resources.getDimensionPixelSize(horizontalSpace)
    private val vertical = ctx.resources.getDimensionPixelSize(verticalSpace)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val spanCount = (parent.layoutManager as? GridLayoutManager)?.spanCount ?: 1
        val position = parent.getChildAdapterPosition(view)
        // With 3 columns and a 30 px gap, columns 0, 1 and 2 get left/right offsets of 0/20, 10/10
        // and 20/0; each cell loses 20 px and every gap is 30.
        val column = position % spanCount
        outRect.left = column * horizontal / spanCount
        outRect.right = horizontal - (column + 1) * horizontal / spanCount
        // Only the first row has no top offset; a layout that is not a grid counts as one column.
        if (position >= spanCount) outRect.top = vertical
    }
}
