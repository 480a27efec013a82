// Stand-in for the Baidu trace SDK's client: history tracks come from the app's backend
// (GET <base_url>op/trackPoints), fetched on a background thread and answered on the main looper.
package com.baidu.trace

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.baidu.trace.api.track.HistoryTrackRequest
import com.baidu.trace.api.track.HistoryTrackResponse
import com.baidu.trace.api.track.OnTrackListener
import com.baidu.trace.api.track.TrackPoint
import com.baidu.trace.model.LatLng
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

class LBSTraceClient(context: Context) {
    private val context = context.applicationContext ?: context
    private val handler = Handler(Looper.getMainLooper())

    fun queryHistoryTrack(request: HistoryTrackRequest, listener: OnTrackListener) {
        // The request object is reused by callers: read it now, not on the worker thread.
        val id = context.resources.getIdentifier("base_url", "string", context.packageName)
        val base = if (id == 0) "" else context.getString(id)
        // serviceId and isProcessed are not sent, though the SDK's query names its service; paging
        // is done here on the whole list the backend returns.
        val url = base + "op/trackPoints?entity_name=" + URLEncoder.encode(request.entityName, "UTF-8") +
            "&start_time=" + request.startTime + "&end_time=" + request.endTime
        val tag = request.tag
        val from = (request.pageIndex - 1).coerceAtLeast(0) * request.pageSize
        val size = request.pageSize
        Thread {
            val response = try {
                fetch(url, tag, from, size)
            } catch (e: Exception) {
                HistoryTrackResponse(tag, 1, e.toString(), 0, emptyList())
            }
            handler.post { listener.onHistoryTrackCallback(response) }
        }.start()
    }

    private fun fetch(url: String, tag: Int, from: Int, size: Int): HistoryTrackResponse {
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            connection.connectTimeout = 10_000
            connection.readTimeout = 10_000
            val code = connection.responseCode
            if (code != HttpURLConnection.HTTP_OK) return HistoryTrackResponse(tag, code, "HTTP $code", 0, emptyList())
            val json = JSONObject(connection.inputStream.bufferedReader().use { it.readText() })
            val error = json.optInt("errorcode")
            // res 1 and errorcode 0 give 0; errorcode 0 with any other res gives 1; a nonzero
            // errorcode is passed on.
            val status = if (json.optInt("res") == 1 || error != 0) error else 1
            val data = json.optJSONArray("data")
            val points = (0 until (data?.length() ?: 0)).map {
                val p = data!!.getJSONObject(it)
                TrackPoint(LatLng(p.getDouble("latitude"), p.getDouble("longitude")), p.optLong("loc_time"))
            }
            return HistoryTrackResponse(tag, status, json.optString("msg"), points.size,
                points.drop(from).take(size))
        } finally {
            connection.disconnect()
        }
    }
}
