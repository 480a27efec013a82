// Stand-in for the Baidu map SDK's map view: a plain View with no map tiles that draws its overlays
// (polylines as paths, markers as filled circles) in Web Mercator projection around the map's center.
package com.baidu.mapapi.map

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.model.LatLngBounds
import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.hypot
import kotlin.math.ln
import kotlin.math.log2
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sinh

class MapView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    val map = BaiduMap(this)
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val density = resources.displayMetrics.density
    private var dragging: Marker? = null

    /** The stand-in draws no zoom buttons. */
    fun showZoomControls(show: Boolean) {
    }

    /**
     * Only removes the overlays, unlike the SDK's MapView, whose onDestroy releases the map; the
     * view still draws and takes touches afterwards.
     */
    fun onDestroy() = map.clear()

    override fun onDraw(canvas: Canvas) {
        canvas.drawColor(0xFFF2EFE9.toInt())
        for (overlay in map.overlays) {
            if (overlay is Polyline) {
                val path = Path()
                overlay.points.forEachIndexed { i, p ->
                    val s = toScreen(p)
                    if (i == 0) path.moveTo(s.x, s.y) else path.lineTo(s.x, s.y)
                }
                paint.style = Paint.Style.STROKE
                paint.color = overlay.color
                paint.strokeWidth = overlay.width.toFloat()
                canvas.drawPath(path, paint)
            } else if (overlay is Marker) {
                val s = toScreen(overlay.position)
                paint.style = Paint.Style.FILL
                paint.color = Color.RED
                canvas.drawCircle(s.x, s.y, 6 * density, paint)
            }
        }
    }

    /** Dragging a draggable marker moves it and reports to the map's OnMarkerDragListener. */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Only marker drags are handled: a down away from every draggable marker returns false, so
        // the view neither pans nor zooms by gesture, unlike the SDK's MapView.
        val listener = map.dragListener
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                dragging = map.overlays.filterIsInstance<Marker>().lastOrNull {
                    val s = toScreen(it.position)
                    it.draggable && hypot(s.x - event.x, s.y - event.y) < 24 * density
                } ?: return false
                listener?.onMarkerDragStart(dragging)
            }
            MotionEvent.ACTION_MOVE -> dragging?.let {
                it.position = fromScreen(event.x, event.y)
                listener?.onMarkerDrag(it)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragging?.let { listener?.onMarkerDragEnd(it) }
                dragging = null
            }
        }
        return true
    }

    /** The zoom at which the bounds fill 80% of the view; null before layout or for a single point. */
    internal fun fitZoom(b: LatLngBounds): Float? {
        val dx = mercX(b.northeast.longitude) - mercX(b.southwest.longitude)
        val dy = mercY(b.southwest.latitude) - mercY(b.northeast.latitude)
        if (width <= 0 || height <= 0 || (dx <= 0 && dy <= 0)) return null
        return log2(0.8 * minOf(width / (TILE * dx), height / (TILE * dy))).toFloat()
    }

    private fun scale() = TILE * 2.0.pow(map.zoom.toDouble())

    private fun toScreen(p: LatLng) = PointF(
        (width / 2 + (mercX(p.longitude) - mercX(map.center.longitude)) * scale()).toFloat(),
        (height / 2 + (mercY(p.latitude) - mercY(map.center.latitude)) * scale()).toFloat())

    private fun fromScreen(x: Float, y: Float): LatLng {
        val mx = mercX(map.center.longitude) + (x - width / 2) / scale()
        val my = mercY(map.center.latitude) + (y - height / 2) / scale()
        return LatLng(Math.toDegrees(atan(sinh(PI * (1 - 2 * my)))), mx * 360 - 180)
    }

    private companion object {
        /** World width in pixels at zoom 0: at zoom 18 one pixel is one metre on the equator. */
        const val TILE = 40_075_016.0 / (1 shl 18)

        fun mercX(lng: Double) = (lng + 180) / 360

        fun mercY(lat: Double): Double {
            val s = sin(Math.toRadians(lat))
            return 0.5 - ln((1 + s) / (1 - s)) / (4 * PI)
        }
    }
}
