/*
 * Draws the tab's text centred, with its size and colour interpolated by selectedFraction between
 * the normal and selected values. Measuring always uses the larger of the two sizes, so the
 * measured size does not depend on the selection state.
 */
package github.xuqk.kdtablayout.widget.tab

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.TypedValue
import android.view.View
import github.xuqk.kdtablayout.HsvEvaluator
import github.xuqk.kdtablayout.widget.KDTab

/** A text tab whose colour and size (sp) move between normal and selected with the selection. */
class KDColorMorphingTextTab(context: Context, val text: String) : KDTab(context) {
    var selectedTextColor = Color.BLACK
    var normalTextColor = Color.GRAY
    var selectedTextSize = 16f
    var normalTextSize = 14f

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }
    private val evaluator = HsvEvaluator()

    private fun px(sp: Float) = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, resources.displayMetrics)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        paint.textSize = px(maxOf(normalTextSize, selectedTextSize))
        val pad = 12 * resources.displayMetrics.density
        val w = paint.measureText(text) + 2 * pad
        // The height is the font's ascent-to-descent span plus one pad, while the width gets the
        // pad on both sides.
        val h = paint.fontMetrics.let { it.descent - it.ascent } + pad
        setMeasuredDimension(View.resolveSize(w.toInt(), widthMeasureSpec), View.resolveSize(h.toInt(), heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        val f = selectedFraction
        // Example: at a fraction of 0.5 with 14 and 16 sp, the text is drawn at 15 sp. At 0 it is
        // drawn at normalTextSize, and at 1 at selectedTextSize.
        paint.textSize = px(normalTextSize + (selectedTextSize - normalTextSize) * f)
        paint.color = evaluator.evaluate(f, normalTextColor, selectedTextColor)
        val fm = paint.fontMetrics
        // Subtracting the mean of ascent and descent puts the glyphs' vertical middle at the
        // view's centre, rather than the baseline.
        canvas.drawText(text, width / 2f, height / 2f - (fm.ascent + fm.descent) / 2, paint)
    }
}
