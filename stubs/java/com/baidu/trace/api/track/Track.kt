// Stand-in for the Baidu trace SDK's history-track request, response and listener.
package com.baidu.trace.api.track

import com.baidu.trace.model.LatLng
import com.baidu.trace.model.ProcessOption

enum class SupplementMode { driving }

class HistoryTrackRequest {
    var tag = 0
    var serviceId = 0L
    var entityName = ""
    var startTime = 0L
    var endTime = 0L
    var pageIndex = 1
    var pageSize = 100
    var isProcessed = false

    /** Not sent: the stand-in's backend returns the points as recorded. */
    fun setProcessOption(option: ProcessOption) {
    }

    /** Not sent: the stand-in's backend returns the points as recorded. */
    fun setSupplementMode(mode: SupplementMode) {
    }
}

/** status 0 is success; total counts all points of the range, trackPoints holds the requested page. */
class HistoryTrackResponse internal constructor(
    val tag: Int,
    val status: Int,
    val message: String,
    val total: Int,
    val trackPoints: List<TrackPoint>
)

class TrackPoint(val location: LatLng, val locTime: Long)

/**
 * The SDK's listener has more callbacks, such as onLatestPointCallback; only the history one
 * exists here.
 */
abstract class OnTrackListener {
    open fun onHistoryTrackCallback(response: HistoryTrackResponse?) {
    }
}
