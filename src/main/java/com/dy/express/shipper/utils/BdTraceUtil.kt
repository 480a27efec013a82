/*
 * Fetches a Baidu history track and draws it on a map. initMap must run before drawing or clear(),
 * and initTrack before queryHistoryTrack, because the lateinit fields would otherwise throw.
 * queryHistoryTrack sends the shared request. The listener filters and converts the returned
 * points into trackPoints and hands them to drawHistoryTrack. That method places start and end
 * markers and a polyline, then moves the camera. clear() drops the map reference, so later draws
 * do nothing until initMap runs again.
 */
package com.dy.express.shipper.utils

import android.graphics.Color
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MapView
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.map.Overlay
import com.baidu.mapapi.map.OverlayOptions
import com.baidu.mapapi.map.PolylineOptions
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.model.LatLngBounds
import com.baidu.mapapi.utils.DistanceUtil
import com.baidu.trace.LBSTraceClient
import com.baidu.trace.api.track.HistoryTrackRequest
import com.baidu.trace.api.track.HistoryTrackResponse
import com.baidu.trace.api.track.OnTrackListener
import com.baidu.trace.api.track.SupplementMode
import com.baidu.trace.api.track.TrackPoint
import com.baidu.trace.model.ProcessOption
import com.baidu.trace.model.SortType
import com.baidu.trace.model.TransportMode
import com.dy.express.shipper.App
import com.dy.express.shipper.R
import com.dy.express.shipper.common.Constant
import com.dy.express.shipper.utils.ext.showToast
import com.orhanobut.logger.Logger
import java.util.concurrent.atomic.AtomicInteger

object BdTraceUtil {
    /**
     * Paired by index with levelArr: a distance in metres at position i maps to the zoom level at
     * the same position, e.g. 20 m to 22 and 500 m to 18.
     */
    private val distanceArr: ArrayList<Int> = arrayListOf(20, 50, 100, 200, 500, 1000, 2000, 5000,
            10000, 20000, 50000, 100000, 200000, 250000, 500000, 1000000, 2000000, 5000000,
            10000000, 20000000)
    private val levelArr: ArrayList<Int> = arrayListOf(22, 21, 20, 19, 18, 17, 16, 15, 14, 13, 12,
            11, 10, 9, 8, 7, 6, 5, 4, 3)

    private lateinit var mapView: MapView
    private var baiduMap: BaiduMap? = null
    private var mapStatus: MapStatus? = null
    private lateinit var mTraceClient: LBSTraceClient
    private lateinit var mHistoryTrackListener: OnTrackListener
    private var polylineOverlay: Overlay? = null// 当前覆盖物(轨迹线路)对象
    /**
     * The points of the last non-empty answer, redrawn as a whole; clear() empties it too.
     */
    val trackPoints: MutableList<LatLng> = ArrayList()//已加载的实时轨迹坐标点集合
    /**
     * Only incremented in initTrackRequest, so every query made after one initTrack carries the
     * same tag.
     */
    private val mSequenceGenerator = AtomicInteger()//请求标识
    private lateinit var request: HistoryTrackRequest
    fun initMap(mView: MapView) {
        mapView = mView
        baiduMap = mView.map
        mapView.showZoomControls(false)
    }

    fun initTrack() {
        mTraceClient = LBSTraceClient(App.mInstance)
        mHistoryTrackListener = object : OnTrackListener() {
            override fun onHistoryTrackCallback(response: HistoryTrackResponse?) {
                //历史轨迹回调
                Logger.d("=====onHistoryTrackCallback == ${response?.message} - ${response?.status}")
                val total: Int? = response?.total
                // A status of 0 is success; a reported total of 0 only shows a toast and leaves
                // the previous drawing on the map.
                if (response != null && response.status == 0) {
                    if (total != null && total == 0) {
                        App.mInstance.showToast(App.mInstance.getString(R.string.no_track_data))
                    } else {
                        val trackPointList: List<TrackPoint>? = response.trackPoints
                        // Cleared before filling so points from an earlier answer never mix in; if
                        // every point is filtered out, an empty list is drawn and the map is
                        // blanked.
                        trackPoints.clear()
                        if (trackPointList != null && trackPointList.size > 0) {
                            for (trackPoint in trackPointList) {
                                if (!MapUtil.isZeroPoint(trackPoint.location.latitude, trackPoint.location.longitude)) {
                                    trackPoints.add(MapUtil.convertTrace2Map(trackPoint.location))
                                }
                            }
                        }
                        // 绘制历史轨迹
                        drawHistoryTrack(trackPoints, SortType.asc)
                    }
                } else {
                    // This also covers a null response, where the toast text becomes "null".
                    App.mInstance.showToast(response?.message.toString())
                }
            }
        }
        // The request and the option are built once here and reused by every later query.
        initTrackRequest()
        option = initProcessOption()
    }

    private lateinit var option: ProcessOption
    /**
     * Overwrites the fields of the single shared request; the result arrives later in the
     * listener, not on return.
     */
    fun queryHistoryTrack(entityName: String, startTime: Long, endTime: Long) {
        request.entityName = entityName
        request.startTime = startTime
        request.endTime = endTime
        request.setProcessOption(option)
        mTraceClient.queryHistoryTrack(request, mHistoryTrackListener)
    }

    private fun initProcessOption(): ProcessOption {
        val option = ProcessOption()
        // The service applies these settings because initTrackRequest sets isProcessed to true.
        option.setNeedDenoise(true)
        option.setNeedVacuate(true)
        option.setNeedMapMatch(true)
        option.setRadiusThreshold(100)
        option.transportMode = TransportMode.driving
        return option
    }

    private fun initTrackRequest() {
        request = HistoryTrackRequest()
        request.tag = mSequenceGenerator.incrementAndGet()
        request.serviceId = Constant.BD_SERVICE_ID
        request.pageIndex = 1
        // Only the first page is requested, so at most 1000 points are drawn per query.
        request.pageSize = 1000
        request.isProcessed = true
        request.setSupplementMode(SupplementMode.driving)
    }

    /**
     * Every overlay is cleared first. An empty list leaves the map blank, and a single point gets
     * the start marker at zoom 18.
     */
    internal fun drawHistoryTrack(points: List<LatLng>?, sortType: SortType?) {
        // Clears every overlay on the map, including any added outside this object.
        baiduMap?.clear()
        if (points == null || points.isEmpty()) {
            polylineOverlay?.remove()
            polylineOverlay = null
            return
        }
        if (points.size == 1) {
            //只有一个点的时候添加Marker到地图上
            val option: OverlayOptions = MarkerOptions()
                    .position(points[0])
                    .icon(BitmapUtil.bmStart)
                    .zIndex(9)
                    .draggable(true)
            baiduMap?.addOverlay(option)
            animateMapStatus(points[0], 18f)
            return
        }
        // 绘制轨迹
        val startPoint: LatLng?
        val endPoint: LatLng?
        if (sortType === SortType.asc) {
            startPoint = points[0]
            endPoint = points[points.size - 1]
        } else {
            startPoint = points[points.size - 1]
            endPoint = points[0]
        }
        val startMarker: OverlayOptions = MarkerOptions()
                .position(startPoint)
                .icon(BitmapUtil.bmStart)
                .zIndex(9)
                .draggable(true)
        val endMarker: OverlayOptions = MarkerOptions()
                .position(endPoint)
                .icon(BitmapUtil.bmEnd)
                .zIndex(9)
                .draggable(true)
        val option: OverlayOptions = PolylineOptions()
                .width(10)
                .color(Color.BLUE)
                .points(points)
        baiduMap?.addOverlay(startMarker)
        baiduMap?.addOverlay(endMarker)
        // Only the polyline is kept; the markers are removed by the next baiduMap.clear().
        polylineOverlay = baiduMap?.addOverlay(option)
        animateMapStatus(points)
    }

    private fun animateMapStatus(point: LatLng, zoom: Float) {
        mapStatus = MapStatus.Builder().target(point).zoom(zoom).build()
        baiduMap?.setMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus))
    }

    private fun animateMapStatus(points: List<LatLng>?) {
        if (points == null || points.isEmpty()) {
            return
        }
        val builder = LatLngBounds.Builder()
        for (point in points) {
            builder.include(point)
        }
        // After fitting the bounds, setLevel applies a zoom chosen from the straight-line distance
        // between the first and last points, not from the size of the bounds.
        baiduMap?.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()))
        setLevel(points[0], points[points.size - 1])
    }

    private fun setLevel(startLatLng: LatLng, endLatLng: LatLng) {
        // Metres, truncated toward zero.
        val distance = DistanceUtil.getDistance(startLatLng, endLatLng).toInt()
        Logger.d("距离是多少====$distance")
        val level = getLevel(distance)
        Logger.d("level == $level")
        val mapStatus = MapStatus.Builder()
                .zoom(levelArr[level].toFloat())
                .build()
        baiduMap?.setMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus))
    }

    /**
     * Returns the index of the smallest entry strictly greater than distance: for 150 the
     * differences are negative up to 200, giving index 3 (zoom 19); for 200 the zero difference is
     * skipped, giving index 4 (zoom 18); for 0 it gives index 0 (zoom 22).
     */
    private fun getLevel(distance: Int): Int {
        var index = -1
        var last = 20000000
        for (i in distanceArr.indices) {
            val result = distanceArr[i] - distance
            // Because distanceArr ascends, the first positive difference is also the smallest, and
            // later entries fail the less-than test.
            if (result in 1 until last) {
                last = distanceArr[i] - distance
                index = i
            }
        }
        return index
    }

    fun clear() {
        polylineOverlay?.remove()
        polylineOverlay = null
        baiduMap?.clear()
        baiduMap = null
        mapStatus = null
        // Destroys the view itself, so initMap with a live MapView is needed before this object
        // draws again.
        mapView.onDestroy()
        trackPoints.clear()
    }
}
