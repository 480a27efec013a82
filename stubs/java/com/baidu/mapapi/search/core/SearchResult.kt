// Stand-in for the Baidu map SDK's search results; the searches answer from stubs/resources/baidu/places.json.
package com.baidu.mapapi.search.core

import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.utils.DistanceUtil
import org.json.JSONArray

open class SearchResult(@JvmField val error: ERRORNO) {
    /**
     * Only two codes here; the SDK's ERRORNO has more, such as NETWORK_ERROR, which no search here
     * gives.
     */
    enum class ERRORNO { NO_ERROR, RESULT_NOT_FOUND }
}

/** One entry of the shipped place list. */
internal class Place(val name: String, val address: String, val province: String, val city: String, val district: String,
            val location: LatLng)

internal object Places {
    val all: List<Place> by lazy {
        val text = Places::class.java.classLoader!!.getResourceAsStream("baidu/places.json")
            .bufferedReader(Charsets.UTF_8).use { it.readText() }
        val array = JSONArray(text)
        (0 until array.length()).map {
            val o = array.getJSONObject(it)
            Place(o.getString("name"), o.getString("address"), o.getString("province"), o.getString("city"),
                o.getString("district"), LatLng(o.getDouble("lat"), o.getDouble("lng")))
        }
    }

    fun nearest(point: LatLng): Place? = all.minByOrNull { DistanceUtil.getDistance(point, it.location) }
}
