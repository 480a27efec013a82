package github.xuqk.kdtablayout.widget

import android.graphics.Canvas
import github.xuqk.kdtablayout.KDTabLayout

/** Drawn by [tabLayout] under the selected tab. */
abstract class KDTabIndicator(protected val tabLayout: KDTabLayout) {
    /** Draws under the span [left]..[right] (px) that the indicator covers at the moment. */
    abstract fun draw(canvas: Canvas, left: Float, right: Float)
}
