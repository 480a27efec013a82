/*
 * Holds shared marker icons for the Baidu map, which are loaded from resources when the object is
 * first used. It also builds numbered mark icons by looking up resources by name. clear() recycles
 * the three preloaded icons but keeps their references.
 */
package com.dy.express.shipper.utils

import android.content.Context
import android.content.res.Resources
import com.baidu.mapapi.map.BitmapDescriptor
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.dy.express.shipper.R

object BitmapUtil {

    var bmGeo: BitmapDescriptor? = null
    var bmGcoding: BitmapDescriptor? = null
    var bmArrowPoint: BitmapDescriptor? = BitmapDescriptorFactory.fromResource(R.mipmap.ic_rating_half)
    var bmStart: BitmapDescriptor? = BitmapDescriptorFactory.fromResource(R.mipmap.ic_location_start)
    var bmEnd: BitmapDescriptor? = BitmapDescriptorFactory.fromResource(R.mipmap.ic_location_end)

    fun clear() {
        // The references stay non-null after recycling and are not reloaded here.
        bmArrowPoint!!.recycle()
        bmStart!!.recycle()
        bmEnd!!.recycle()
    }

    fun getMark(context: Context, index: Int): BitmapDescriptor {
        val resources: Resources = context.resources
        val resId: Int
        // Index 3 resolves "icon_mark3", while 12 falls back to "icon_markx"; if a name is
        // missing, getIdentifier returns 0.
        if (index <= 10) {
            resId = resources.getIdentifier("icon_mark$index", "mipmap", context.packageName)
        } else {
            resId = resources.getIdentifier("icon_markx", "mipmap", context.packageName)
        }
        return BitmapDescriptorFactory.fromResource(resId)
    }

}
