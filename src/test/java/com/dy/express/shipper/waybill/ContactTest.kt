/*
 * Checks the contact actions in the waybill lists and the detail. Calling the driver asks for
 * CALL_PHONE and dials once it is granted. Calling customer service dials the configured number
 * or, without a stored config, only shows a toast.
 */
package com.dy.express.shipper.waybill

import android.Manifest.permission.CALL_PHONE
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.view.View
import com.dy.express.shipper.R
import com.dy.express.shipper.repository.GlobalConfigRepository
import com.dy.express.shipper.ui.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Calling the driver or customer service from the lists' and the detail's pops. */
class ContactTest : WaybillTest() {

    @Test
    fun contactAsksThePermissionThenDialsAndWithoutANumberOnlyToasts() {
        waybill(20)
        val awaiting = waybill(40)
        val main = launch(MainActivity::class.java)
        val list = waybills(3, main)
        // The permission is denied first, so the click must request it instead of dialling.
        shadowOf(app).denyPermissions(CALL_PHONE)
        list.row(0, R.id.ivUnReceiveOption).performClick()
        pop(R.id.tvOptionContactDriver)
        sure()
        val ask = shadowOf(main).lastRequestedPermission
        assertEquals(listOf(CALL_PHONE), ask.requestedPermissions.toList())
        // Drops the intents started so far, so the next started intent checked is the dial.
        shadowOf(app).clearNextStartedActivities()
        shadowOf(app).grantPermissions(CALL_PHONE)
        // The grant is delivered by hand, as the user's answer would be, and the screen then
        // dials.
        main.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, intArrayOf(PERMISSION_GRANTED))
        assertEquals(Intent.ACTION_DIAL to "tel:13900000001", started().let { it.action to it.data.toString() })

        storeConfig()
        val d = detail(awaiting)
        fun service() {
            d.findViewById<View>(R.id.ivWaybillDetailUnReceiveOption).performClick()
            pop(R.id.tvOptionContactBService)
            sure()
        }
        service()
        assertEquals("tel:4008000000", started().data.toString())
        // With the stored config cleared, there is no service number to dial.
        GlobalConfigRepository().clearGlobalConfig()
        service()
        toastShown("暂无联系方式哦~")
        assertNull(nextStarted())

        // Reset so toastShown can only see the toast from the list's own service button.
        ShadowToast.reset()
        waybills(2, main).row(0, R.id.tvUnClaimContactService).performClick()
        sure()
        toastShown("暂无联系方式哦~")
        assertNull(nextStarted())
    }
}
