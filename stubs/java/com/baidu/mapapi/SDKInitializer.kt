// Stand-in for the Baidu map SDK's initializer: the plain stand-in map needs no native setup.
package com.baidu.mapapi

import android.content.Context

object SDKInitializer {
    /**
     * Does nothing here, unlike the Baidu SDK, which loads and authorises its native map engine
     * before any map view can be made.
     */
    @JvmStatic
    fun initialize(context: Context) {
    }
}
