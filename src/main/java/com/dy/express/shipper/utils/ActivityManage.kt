/*
 * Keeps one process-wide list of activities and finishes the listed ones that match given classes,
 * or all of them; nothing here adds entries.
 */
package com.dy.express.shipper.utils

import android.app.Activity

object ActivityManage {
    val activities: MutableList<Activity> = ArrayList()

    fun finish(vararg clazz: Class<out Activity>) {
        for (activity in activities) {
            // Matching uses the exact runtime class, so a subclass of a passed class is not
            // finished.
            if (clazz.contains(activity.javaClass)) {
                activity.finish()
            }
        }
    }

    fun finishAll() {
        for (activity in activities) {
            activity.finish()
        }
    }
}
