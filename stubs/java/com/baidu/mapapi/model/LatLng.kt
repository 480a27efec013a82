// Stand-in for the Baidu map SDK's coordinate classes.
package com.baidu.mapapi.model

class LatLng(val latitude: Double, val longitude: Double) {
    override fun toString() = "LatLng($latitude, $longitude)"
}

/** The box spanned by the points given to its Builder. */
class LatLngBounds internal constructor(val northeast: LatLng, val southwest: LatLng) {
    val center: LatLng
        get() = LatLng((northeast.latitude + southwest.latitude) / 2, (northeast.longitude + southwest.longitude) / 2)

    class Builder {
        private var n = -90.0
        private var s = 90.0
        private var e = -180.0
        private var w = 180.0

        fun include(point: LatLng): Builder {
            n = maxOf(n, point.latitude)
            s = minOf(s, point.latitude)
            e = maxOf(e, point.longitude)
            w = minOf(w, point.longitude)
            return this
        }

        fun build() = LatLngBounds(LatLng(n, e), LatLng(s, w))
    }
}
