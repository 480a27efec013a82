// Stand-in for the Baidu map SDK's map controller and map status classes.
package com.baidu.mapapi.map

import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.model.LatLngBounds

/** The overlays, camera (center, zoom) and listeners of one MapView. */
class BaiduMap internal constructor(private val view: MapView) {
    internal val overlays = ArrayList<Overlay>()
    internal var center = LatLng(39.915, 116.404)
    internal var zoom = 12f
    internal var dragListener: OnMarkerDragListener? = null

    /**
     * Carries only the centre and zoom, unlike the Baidu SDK's map status, which also holds
     * rotation, overlook and the visible bounds.
     */
    val mapStatus: MapStatus
        get() = MapStatus(center, zoom)

    interface OnMarkerDragListener {
        fun onMarkerDrag(marker: Marker?)
        fun onMarkerDragEnd(marker: Marker?)
        fun onMarkerDragStart(marker: Marker?)
    }

    fun addOverlay(options: OverlayOptions): Overlay {
        val overlay = options.create()
        overlay.map = this
        overlays.add(overlay)
        overlays.sortBy { it.zIndex }
        changed()
        return overlay
    }

    fun clear() {
        overlays.forEach { it.map = null }
        overlays.clear()
        changed()
    }

    fun setMapStatus(update: MapStatusUpdate) {
        update.status?.let { s ->
            s.target?.let { center = it }
            if (!s.zoom.isNaN()) zoom = s.zoom
        }
        update.bounds?.let { b ->
            center = b.center
            view.fitZoom(b)?.let { zoom = it }
        }
        zoom = zoom.coerceIn(3f, 21f)
        changed()
    }

    /** No animation: the new status applies at once. */
    fun animateMapStatus(update: MapStatusUpdate) = setMapStatus(update)

    fun setOnMarkerDragListener(listener: OnMarkerDragListener) {
        dragListener = listener
    }

    internal fun remove(overlay: Overlay) {
        overlays.remove(overlay)
        changed()
    }

    internal fun changed() = view.invalidate()
}

/** A camera; a Builder leaves unset parts (null target, NaN zoom) to the map's current ones. */
class MapStatus internal constructor(val target: LatLng?, val zoom: Float) {
    class Builder {
        private var target: LatLng? = null
        private var zoom = Float.NaN

        fun target(target: LatLng?) = apply { this.target = target }

        fun zoom(zoom: Float) = apply { this.zoom = zoom }

        fun build() = MapStatus(target, zoom)
    }
}

class MapStatusUpdate internal constructor(internal val status: MapStatus?, internal val bounds: LatLngBounds?)

object MapStatusUpdateFactory {
    @JvmStatic
    fun newMapStatus(status: MapStatus?) = MapStatusUpdate(status, null)

    /** Centres the bounds and zooms so they fit the view. */
    @JvmStatic
    fun newLatLngBounds(bounds: LatLngBounds) = MapStatusUpdate(null, bounds)
}
