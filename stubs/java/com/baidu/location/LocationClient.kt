// Stand-in for the Baidu location SDK: fixes come from the system property `baidu.location`
// ("lat,lng,city"), read at every fix, defaulting to central Chengdu.
package com.baidu.location

import android.content.Context
import android.os.Handler
import android.os.Looper

class LocationClient(context: Context) {
    var locOption = LocationClientOption()
    private val listeners = ArrayList<BDAbstractLocationListener>()
    private val handler = Handler(Looper.getMainLooper())
    private var started = false

    /** Delivers one fix, then again after scanSpan ms if scanSpan >= 1000 (a smaller span means one fix). */
    private val fix = object : Runnable {
        override fun run() {
            if (!started) return
            val location = current()
            listeners.toList().forEach { it.onReceiveLocation(location) }
            if (locOption.scanSpan >= 1000) handler.postDelayed(this, locOption.scanSpan.toLong())
        }
    }

    fun registerLocationListener(listener: BDAbstractLocationListener) {
        listeners.add(listener)
    }

    fun start() {
        if (started) return
        started = true
        handler.post(fix)
    }

    fun stop() {
        started = false
        handler.removeCallbacks(fix)
    }

    /**
     * The property's numbers are returned as they stand whatever coorType says, unlike the Baidu
     * SDK, which gives fixes in the chosen coordinate system (gcj02, bd09ll or bd09).
     */
    private fun current(): BDLocation {
        val parts = System.getProperty("baidu.location", "30.657420,104.065840,成都市")!!.split(",", limit = 3)
        return BDLocation(parts[0].trim().toDouble(), parts[1].trim().toDouble(), parts.getOrElse(2) { "" }.trim())
    }
}

class LocationClientOption {
    enum class LocationMode { Hight_Accuracy }

    var locationMode = LocationMode.Hight_Accuracy
    var coorType = "gcj02"
    var scanSpan = 0
    var isOpenGps = false

    /** The stand-in's fixes always carry the city. */
    fun setIsNeedAddress(isNeed: Boolean) {
    }
}

class BDLocation(val latitude: Double, val longitude: Double, val city: String)

abstract class BDAbstractLocationListener {
    abstract fun onReceiveLocation(location: BDLocation?)
}
