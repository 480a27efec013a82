// Stand-in for the Baidu map SDK's overlays, their options and marker icons.
package com.baidu.mapapi.map

import com.baidu.mapapi.model.LatLng

/** Something drawn on a map; remove() takes it off. */
abstract class Overlay internal constructor(internal val zIndex: Int) {
    internal var map: BaiduMap? = null

    fun remove() {
        map?.remove(this)
        map = null
    }
}

class Marker internal constructor(zIndex: Int, position: LatLng, internal val draggable: Boolean) : Overlay(zIndex) {
    var position: LatLng = position
        set(value) {
            field = value
            map?.changed()
        }
}

class Polyline internal constructor(zIndex: Int, internal val points: List<LatLng>, internal val color: Int,
                                    internal val width: Int) : Overlay(zIndex)

abstract class OverlayOptions {
    internal abstract fun create(): Overlay
}

class MarkerOptions : OverlayOptions() {
    private var position: LatLng? = null
    private var zIndex = 0
    private var draggable = false

    fun position(position: LatLng?) = apply { this.position = position }

    /** The stand-in map draws markers as circles, so the icon is not kept. */
    fun icon(icon: BitmapDescriptor?) = this

    fun zIndex(zIndex: Int) = apply { this.zIndex = zIndex }

    fun draggable(draggable: Boolean) = apply { this.draggable = draggable }

    override fun create() = Marker(zIndex, requireNotNull(position) { "marker without position" }, draggable)
}

class PolylineOptions : OverlayOptions() {
    private var points: List<LatLng> = emptyList()
    private var color = 0xFF000000.toInt()
    private var width = 5

    fun width(width: Int) = apply { this.width = width }

    fun color(color: Int) = apply { this.color = color }

    fun points(points: List<LatLng>) = apply { this.points = ArrayList(points) }

    override fun create(): Overlay {
        require(points.size >= 2) { "polyline needs at least 2 points" }
        return Polyline(0, points, color, width)
    }
}

/** A marker icon by resource id; the stand-in holds no bitmap, so recycle() frees nothing. */
class BitmapDescriptor internal constructor(val resId: Int) {
    fun recycle() {
    }
}

object BitmapDescriptorFactory {
    @JvmStatic
    fun fromResource(resId: Int) = BitmapDescriptor(resId)
}
