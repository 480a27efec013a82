/* Stand-in for XXPermissions (com.hjq.permissions): runtime permission requests through a headless fragment. */
package com.hjq.permissions

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

interface OnPermission {
    /** [isAll]: every requested permission is granted; otherwise [granted] lists the ones that are. */
    fun hasPermission(granted: List<String>, isAll: Boolean)

    /** [quick]: some permission is denied for good (the system will not ask again). */
    fun noPermission(denied: List<String>, quick: Boolean)
}

object Permission {
    object Group {
        @JvmField
        val LOCATION = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    }
}

class XXPermissions private constructor(private val activity: Activity) {
    private val permissions = LinkedHashSet<String>()
    private var constant = false

    /** Asks again after a denial, until granted or denied for good. */
    fun constantRequest() = apply { constant = true }

    fun permission(vararg groups: Array<String>) = apply { groups.forEach { permissions.addAll(it) } }

    fun request(callback: OnPermission) {
        val all = permissions.toList()
        if (all.all { granted(activity, it) }) {
            callback.hasPermission(all, true)
            return
        }
        val fragment = RequestFragment()
        fragment.all = all
        fragment.constant = constant
        fragment.callback = callback
        (activity as FragmentActivity).supportFragmentManager.beginTransaction().add(fragment, null).commitNow()
        fragment.ask()
    }

    /** Receives the system's answer; removes itself after reporting. */
    class RequestFragment : Fragment() {
        internal var all = emptyList<String>()
        internal var constant = false
        internal var callback: OnPermission? = null

        internal fun ask() = requestPermissions(all.filter { !granted(requireContext(), it) }.toTypedArray(), 1)

        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            val cb = callback ?: return
            val ctx = context ?: return
            val denied = all.filter { !granted(ctx, it) }
            // A denied permission whose rationale the system no longer shows counts as denied for
            // good, which ends constant re-asking.
            val forGood = denied.any { !shouldShowRequestPermissionRationale(it) }
            if (denied.isNotEmpty() && constant && !forGood) {
                ask()
                return
            }
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            val granted = all - denied
            // A partial grant goes only to hasPermission with isAll false; noPermission is called
            // only when nothing is granted.
            if (granted.isNotEmpty()) cb.hasPermission(granted, denied.isEmpty()) else cb.noPermission(denied, forGood)
        }
    }

    companion object {
        private fun granted(ctx: Context, p: String) =
            ContextCompat.checkSelfPermission(ctx, p) == PackageManager.PERMISSION_GRANTED

        @JvmStatic
        fun with(activity: Activity) = XXPermissions(activity)

        /** Opens the app's page in the system settings. */
        @JvmStatic
        fun startPermissionActivity(context: Context) {
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
