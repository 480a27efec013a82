/*
 * Short helpers for job tests that drive screens by hand. They type into and click views by id on
 * an activity or a dialog, search a view tree depth first for the first view of a type that a
 * predicate accepts, and seed the device id that the login screen reads.
 */
package com.dy.express.shipper.account

import android.app.Activity
import android.app.Dialog
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dy.express.shipper.JobTest

/** Short forms for this folder's job tests: type into and click the views of a screen or dialog. */
fun Activity.type(id: Int, s: String?) = findViewById<TextView>(id).setText(s)
/**
 * performClick returns whether a click listener ran, so a caller can tell if the view handled the
 * tap.
 */
fun Activity.click(id: Int) = findViewById<View>(id).performClick()
fun Dialog.click(id: Int) = findViewById<View>(id).performClick()

/** The first view of type [T] under [root] that [ok] accepts. */
fun <T : View> find(root: View, cls: Class<T>, ok: (T) -> Boolean = { true }): T? =
    cls.takeIf { it.isInstance(root) }?.cast(root)?.takeIf(ok)
        ?: (root as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), cls, ok) } }

/**
 * A device's ANDROID_ID, which LoginActivity sends as device_imei: Robolectric sets none and does not pass
 * Settings.System reads of it on to Settings.Secure as a device does.
 */
fun JobTest.deviceId() = Settings.System.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718")
