// Stand-in for the Baidu map SDK's geocoder: a reverse geocode answers with the nearest shipped place
// (see com.baidu.mapapi.search.core.Places), delivered on the main looper.
package com.baidu.mapapi.search.geocode

import android.os.Handler
import android.os.Looper
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.core.Places
import com.baidu.mapapi.search.core.SearchResult
import com.baidu.mapapi.utils.DistanceUtil

class GeoCoder private constructor() {
    private val handler = Handler(Looper.getMainLooper())
    private var listener: OnGetGeoCoderResultListener? = null

    companion object {
        /** Farther than this from every known place, a point is not found. */
        private const val MAX_DISTANCE = 50_000.0
        /** Within this of a place, the place is the point's region. */
        private const val REGION_DISTANCE = 1_000.0

        @JvmStatic
        fun newInstance() = GeoCoder()
    }

    fun setOnGetGeoCodeResultListener(listener: OnGetGeoCoderResultListener) {
        this.listener = listener
    }

    fun reverseGeoCode(option: ReverseGeoCodeOption): Boolean {
        val point = option.point ?: return false
        val place = Places.nearest(point)
        val distance = place?.let { DistanceUtil.getDistance(point, it.location) } ?: Double.MAX_VALUE
        // Unlike the SDK's geocoder, which asks Baidu's service, a point is found only near a
        // shipped place; otherwise address is empty and addressDetail null.
        val result = if (place == null || distance > MAX_DISTANCE) {
            ReverseGeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, "", point, null, emptyList())
        } else {
            val province = if (place.province == place.city) "" else place.province
            ReverseGeoCodeResult(SearchResult.ERRORNO.NO_ERROR, province + place.city + place.district + place.address,
                point, ReverseGeoCodeResult.AddressComponent(place.province, place.city, place.district),
                if (option.version == 1 && distance <= REGION_DISTANCE) listOf(ReverseGeoCodeResult.PoiRegionsInfo(place.name))
                else emptyList())
        }
        handler.post { listener?.onGetReverseGeoCodeResult(result) }
        return true
    }

    fun destroy() {
        listener = null
        handler.removeCallbacksAndMessages(null)
    }
}

class ReverseGeoCodeOption {
    internal var point: LatLng? = null
    internal var version = 0

    fun location(location: LatLng) = apply { point = location }

    /** Version 1 also answers the point's regions (poiRegionsInfoList). */
    fun newVersion(version: Int) = apply { this.version = version }
}

class ReverseGeoCodeResult internal constructor(
    error: SearchResult.ERRORNO,
    val address: String,
    val location: LatLng,
    val addressDetail: AddressComponent?,
    val poiRegionsInfoList: List<PoiRegionsInfo>
) : SearchResult(error) {
    class AddressComponent(val province: String, val city: String, val district: String)

    class PoiRegionsInfo(val regionName: String)
}

/** Not produced by the stand-in (only reverse geocoding is asked for). */
class GeoCodeResult internal constructor(error: SearchResult.ERRORNO) : SearchResult(error)

interface OnGetGeoCoderResultListener {
    fun onGetGeoCodeResult(result: GeoCodeResult?)
    fun onGetReverseGeoCodeResult(result: ReverseGeoCodeResult?)
}
