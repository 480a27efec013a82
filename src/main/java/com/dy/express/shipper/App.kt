/*
 * Sets up process-wide state at startup: a static token and application context, a pretty-printing
 * Logger adapter, the Baidu map SDK followed by the trace setup, and a lifecycle hook that adds
 * each created activity to ActivityManage.activities and removes it when destroyed. The hook is
 * registered from the constructor, so it is in place before onCreate runs.
 */
package com.dy.express.shipper

import android.app.Application
import android.content.Context
import android.util.Log
import com.baidu.mapapi.SDKInitializer
import com.dy.express.shipper.utils.ActivityLifecycleCallbacksAdapter
import com.dy.express.shipper.utils.ActivityManage
import com.dy.express.shipper.utils.BdTraceUtil
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.LogStrategy
import com.orhanobut.logger.Logger
import com.orhanobut.logger.PrettyFormatStrategy
import kotlin.properties.Delegates

class App : Application() {

    companion object {
        var token = ""
        /**
         * Delegates.notNull throws IllegalStateException if this is read before onCreate assigns
         * it.
         */
        var mInstance by Delegates.notNull<Context>()

        /**
         * The var token already generates a JVM setter named setToken, so this function needs
         * another JVM name to avoid a clash; Kotlin callers still write setToken.
         */
        @JvmName("updateToken")
        fun setToken(token: String) {
            this.token = token
        }
    }

    init {
        registerActivityCallbacks()
    }

    override fun onCreate() {
        super.onCreate()
        mInstance = applicationContext
        initLogger()
        SDKInitializer.initialize(this)
        BdTraceUtil.initTrack()
    }

    private fun initLogger() {
        val formatStrategy = PrettyFormatStrategy.newBuilder().logStrategy(object : LogStrategy {
            private var index = 0
            private val prefix = arrayOf(". ", " .")
            override fun log(priority: Int, tag: String?, message: String) {
                // Alternate the tag prefix so consecutive identical lines are not collapsed by logcat
                index = index xor 1
                // tag!! throws if Logger hands over a null tag; only the tag gets the prefix, and
                // priority and message pass through unchanged.
                Log.println(priority, prefix[index] + tag!!, message)
            }
        }).showThreadInfo(true).methodCount(0).methodOffset(7).tag("FineVideo").build()

        Logger.addLogAdapter(AndroidLogAdapter(formatStrategy))
    }

    private fun registerActivityCallbacks(){
        registerActivityLifecycleCallbacks(ActivityLifecycleCallbacksAdapter(
            onActivityCreated = { activity, _ ->
                ActivityManage.activities.add(activity)
            },
            onActivityDestroyed = { activity ->
                ActivityManage.activities.remove(activity)
            }
        ))
    }


}
