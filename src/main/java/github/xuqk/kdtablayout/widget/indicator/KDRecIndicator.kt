package github.xuqk.kdtablayout.widget.indicator

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import github.xuqk.kdtablayout.KDTabLayout
import github.xuqk.kdtablayout.widget.KDTabIndicator

/** A rounded bar at the bottom of the strip; sizes in dp. */
class KDRecIndicator(tabLayout: KDTabLayout) : KDTabIndicator(tabLayout) {
    var indicatorHeight = 2f
    /** Used in [MODE_EXACT]; otherwise the bar is as wide as the tab. */
    var indicatorWidth = 20f
    var cornerRadius = 0f
    var color = Color.BLACK
    var mode = MODE_TAB

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()

    override fun draw(canvas: Canvas, left: Float, right: Float) {
        val d = tabLayout.resources.displayMetrics.density
        val w = if (mode == MODE_EXACT) indicatorWidth * d else right - left
        val center = (left + right) / 2
        val bottom = tabLayout.height.toFloat()
        rect.set(center - w / 2, bottom - indicatorHeight * d, center + w / 2, bottom)
        paint.color = color
        canvas.drawRoundRect(rect, cornerRadius * d, cornerRadius * d, paint)
    }

    companion object {
        const val MODE_TAB = 0
        const val MODE_EXACT = 1
    }
}
