/*
 * Adapts Application.ActivityLifecycleCallbacks to optional lambdas. Each lifecycle override
 * forwards its arguments to the lambda of the same name and does nothing when that lambda is null.
 * A caller therefore passes, by name, only the callbacks it cares about.
 */
package com.dy.express.shipper.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Nothing here reassigns the lambdas, so they stay as given at construction. The system calls
 * these overrides only once an instance is registered with an Application.
 */
class ActivityLifecycleCallbacksAdapter(
        private var onActivityCreated: ((Activity, Bundle?) -> Unit)? = null,
        private var onActivityStarted: ((Activity) -> Unit)? = null,
        private var onActivityResumed: ((Activity) -> Unit)? = null,
        private var onActivitySaveInstanceState: ((Activity, Bundle) -> Unit)? = null,
        private var onActivityPaused: ((Activity) -> Unit)? = null,
        private var onActivityStopped: ((Activity) -> Unit)? = null,
        private var onActivityDestroyed: ((Activity) -> Unit)? = null) : Application.ActivityLifecycleCallbacks {

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        onActivityCreated?.invoke(activity, savedInstanceState)
    }

    override fun onActivityStarted(activity: Activity
    ) {
        onActivityStarted?.invoke(activity)
    }

    override fun onActivityResumed(activity: Activity) {
        onActivityResumed?.invoke(activity)
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        onActivitySaveInstanceState?.invoke(activity, outState)
    }

    override fun onActivityPaused(activity: Activity
    ) {
        onActivityPaused?.invoke(activity)
    }

    override fun onActivityStopped(activity: Activity
    ) {
        onActivityStopped?.invoke(activity)
    }

    override fun onActivityDestroyed(activity: Activity
    ) {
        onActivityDestroyed?.invoke(activity)
    }
}
