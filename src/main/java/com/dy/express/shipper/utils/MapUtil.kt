/*
 * Helpers for Baidu map points: spotting a coordinate near (0,0), converting a trace-SDK LatLng to
 * a map LatLng, and turning two points into a rotation angle. getAngle relies on getSlope and its
 * Double.MAX_VALUE marker for equal longitudes.
 */
package com.dy.express.shipper.utils

import com.baidu.mapapi.model.LatLng

object MapUtil {

    private fun isEqualToZero(value: Double): Boolean {
        // Tolerance is 0.01 degrees, e.g. 0.005 counts as zero and 0.02 does not.
        if (Math.abs(value - 0) < 0.01) {
            return true
        } else {
            return false;
        }
    }

    //判断当前纬度与经度是不是(0,0)
    fun isZeroPoint(latitude: Double, longitude: Double): Boolean {
        if (isEqualToZero(latitude) && isEqualToZero(longitude)) {
            return true
        } else {
            return false
        }
    }

    fun convertTrace2Map(traceLatLng: com.baidu.trace.model.LatLng): LatLng {
        return LatLng(traceLatLng.latitude, traceLatLng.longitude)
    }

    //旋转角度计算
    fun getAngle(fromPoint: LatLng, toPoint: LatLng): Float {
        var slope = getSlope(fromPoint, toPoint)
        // Same longitude: 0 when moving to a higher latitude, otherwise 180, including when both
        // points are equal.
        if (slope == Double.MAX_VALUE) {
            if (toPoint.latitude > fromPoint.latitude) {
                return 0f
            } else {
                return 180f
            }
        }
        var deltAngle = 0f
        // Adds 180 when the latitude change and slope differ in sign, e.g. from (0,0) to (1,1)
        // gives 45 − 90 = −45, and to (−1,−1) gives 45 + 180 − 90 = 135.
        if ((toPoint.latitude - fromPoint.latitude) * slope < 0) {
            deltAngle = 180f
        }
        var radians = Math.atan(slope)
        var angle = 180 * (radians / Math.PI) + deltAngle - 90
        return angle.toFloat()
    }

    fun getSlope(fromPoint: LatLng, toPoint: LatLng): Double {
        if (toPoint.longitude == fromPoint.longitude) {
            return Double.MAX_VALUE
        }
        // Slope is latitude change over longitude change.
        return (toPoint.latitude - fromPoint.latitude) / (toPoint.longitude - fromPoint.longitude)
    }

}
