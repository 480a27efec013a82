/*
 * Draws the indicator as a rounded bar centred between the given left and right edges and resting
 * on the layout's bottom edge. Width, height and corner radius are scaled by the screen density on
 * every draw.
 */
package github.xuqk.kdtablayout.widget.indicator

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import github.xuqk.kdtablayout.KDTabLayout
import github.xuqk.kdtablayout.widget.KDTabIndicator

/** A rounded bar [indicatorWidth] wide at the bottom of the strip; sizes in dp. */
class KDRecIndicator(tabLayout: KDTabLayout) : KDTabIndicator(tabLayout) {
    var indicatorHeight = 2f
    var indicatorWidth = 20f
    var cornerRadius = 0f
    var color = Color.BLACK
    /** 1, the only mode: the bar keeps [indicatorWidth]. */
    var mode = 1

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()

    override fun draw(canvas: Canvas, left: Float, right: Float) {
        val d = tabLayout.resources.displayMetrics.density
        val w = indicatorWidth * d
        val center = (left + right) / 2
        val bottom = tabLayout.height.toFloat()
        // Example: at density 2 with the defaults, a tab spanning 100 to 200 centres at 150, and w
        // is 40. The bar then runs from 130 to 170 and is 4 px tall.
        rect.set(center - w / 2, bottom - indicatorHeight * d, center + w / 2, bottom)
        paint.color = color
        canvas.drawRoundRect(rect, cornerRadius * d, cornerRadius * d, paint)
    }
}
