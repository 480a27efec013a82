// Stand-in for the Baidu trace SDK's model classes.
package com.baidu.trace.model

class LatLng(val latitude: Double, val longitude: Double)

enum class SortType { asc, desc }

enum class TransportMode { driving }

/** Processing options; the stand-in's backend returns the points as recorded, so only transportMode is kept. */
class ProcessOption {
    var transportMode = TransportMode.driving

    fun setNeedDenoise(need: Boolean) {
    }

    fun setNeedVacuate(need: Boolean) {
    }

    fun setNeedMapMatch(need: Boolean) {
    }

    fun setRadiusThreshold(radius: Int) {
    }
}
