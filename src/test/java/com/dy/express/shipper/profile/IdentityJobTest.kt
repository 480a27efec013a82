/*
 * Checks identity verification: which screen the Mine tab's entry opens for each check status, the
 * personal and enterprise forms with their validation and photo uploads, and the status picture on
 * the details screen. Review outcomes are set directly on the Backend with authReview. submitNom
 * submits a personal check over the API when a test needs one already present. Results are read
 * back from Backend.state for the member who is logged in.
 */
package com.dy.express.shipper.profile

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dy.express.shipper.JobTest
import com.dy.express.shipper.R
import com.dy.express.shipper.backend.Backend
import com.dy.express.shipper.ui.activity.AuthInfoActivity
import com.dy.express.shipper.ui.activity.AuthenticationActivity
import com.dy.express.shipper.ui.activity.FirmAuthActivity
import com.dy.express.shipper.ui.activity.MainActivity
import com.dy.express.shipper.ui.activity.NomAuthActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Identity: the entry on the Mine tab, personal and enterprise verification, the check's details. */
class IdentityJobTest : JobTest() {
    private val mobile = "13800138000"

    /** Mine tab → identity entry: opens the screen that fits the check's status. */
    private fun entry(main: MainActivity): String {
        main.findViewById<View>(R.id.llMineAuthenticationInfo).performClick()
        var next: Intent? = null
        waitUntil { nextStarted()?.also { next = it } != null }
        return next!!.component!!.className
    }

    @Test
    fun identityEntryOpensChoiceWhenUnverifiedOrOverdueElseDetails() {
        agreed()
        loginAs(mobile)
        val main = launch(MainActivity::class.java)
        main.findViewById<View>(R.id.llNavMine).performClick()
        // Idling lets the Mine tab show before its entry is clicked.
        shadowOf(Looper.getMainLooper()).idle()
        // No check yet opens the choice screen; after a submission the details open; after review
        // sets status -3, the choice screen opens again.
        assertEquals(AuthenticationActivity::class.java.name, entry(main))
        submitNom()
        assertEquals(AuthInfoActivity::class.java.name, entry(main))
        Backend.op("authReview", "mobile" to mobile, "status" to -3)
        assertEquals(AuthenticationActivity::class.java.name, entry(main))
    }

    @Test
    fun personalVerificationUploadsBothSidesAndSubmitsForReview() {
        loginAs(mobile)
        val choice = launch(AuthenticationActivity::class.java)
        choice.findViewById<View>(R.id.llAuthNom).performClick()
        val nom = launch(NomAuthActivity::class.java, nextStarted())
        val commit = nom.findViewById<TextView>(R.id.tvAuthNomCommit)
        // Commit checks the name, then the ID number, then the photos, and toasts the first one
        // missing. Nothing reaches the backend until all are present.
        commit.performClick()
        assertEquals("请填写名字", lastToast())
        nom.findViewById<TextView>(R.id.etAuthNomRealName).text = "张三"
        commit.performClick()
        assertEquals("请填写身份证号", lastToast())
        nom.findViewById<TextView>(R.id.etAuthNomIdCardNum).text = "11010519900307123X"
        commit.performClick()
        assertEquals("请先上传身份证", lastToast())
        assertNull(Backend.state.member(mobile)!!.auth)

        // Each box opens the picker and pick answers it with a photo; the image view turns visible
        // once that side is shown.
        for ((box, image) in listOf(R.id.rlAuthNomIdCardFront to R.id.ivIdCardFront, R.id.rlAuthNomIdCardBack to R.id.ivIdCardBack)) {
            nom.findViewById<View>(box).performClick()
            pick(nom)
            waitUntil { nom.findViewById<ImageView>(image).visibility == View.VISIBLE }
        }
        val images = Backend.state.images
        // Both sides are stored under files/101/.
        assertEquals(2, images.keys.count { it.startsWith("files/101/") })
        // the picked PNG was compressed to JPEG before the upload
        assertTrue(images.values.all { it[0] == 0xFF.toByte() && it[1] == 0xD8.toByte() })
        commit.performClick()
        waitUntil { nom.isFinishing }
        assertTrue(choice.isFinishing)
        val auth = Backend.state.member(mobile)!!.auth!!
        // A submitted check starts at status 1 and keeps the ID number as it was sent.
        assertEquals(1, auth.status)
        assertEquals("11010519900307123X", auth.p["idcard_number"])
    }

    @Test
    fun enterpriseVerificationChecksMobileAndLicenceThenSubmits() {
        loginAs(mobile)
        val firm = launch(FirmAuthActivity::class.java)
        firm.findViewById<TextView>(R.id.etFirmAuthCompanyName).text = "顺达物流有限公司"
        firm.findViewById<TextView>(R.id.etFirmAuthContactName).text = "李四"
        // Ten digits are rejected as a mobile number; the eleven-digit number on the next try
        // passes.
        firm.findViewById<TextView>(R.id.etFirmAuthContactMobile).text = "1390013900"
        val commit = firm.findViewById<TextView>(R.id.tvFirmAuthCommit)
        commit.performClick()
        assertEquals("请填写正确的手机号", lastToast())
        firm.findViewById<TextView>(R.id.etFirmAuthContactMobile).text = "13900139000"
        commit.performClick()
        assertEquals("请上传公司营业执照", lastToast())
        firm.findViewById<View>(R.id.rlFirmAuthUpload).performClick()
        pick(firm)
        waitUntil { firm.findViewById<ImageView>(R.id.ivUpload).visibility == View.VISIBLE }
        // The licence is the only upload, and it is stored under files/102/.
        assertTrue(Backend.state.images.keys.single().startsWith("files/102/"))
        commit.performClick()
        waitUntil { firm.isFinishing }
        val auth = Backend.state.member(mobile)!!.auth!!
        // Enterprise checks are stored with type 2.
        assertEquals(2, auth.type)
        assertEquals("13900139000", auth.p["ent_contact_mobile"])
    }

    @Test
    fun checkDetailsShowTheStatusPicture() {
        loginAs(mobile)
        submitNom()
        // Each status is paired with the drawable its details screen must show. Status 1 is what
        // submitNom leaves, so only the others are set through authReview.
        for ((status, pic) in listOf(1 to R.drawable.ic_auth_ing, 2 to R.drawable.ic_auth_success,
            -1 to R.drawable.ic_auth_refuse, -3 to R.drawable.ic_auth_overdue)) {
            if (status != 1) Backend.op("authReview", "mobile" to mobile, "status" to status)
            val info = launch(AuthInfoActivity::class.java)
            val icon = info.findViewById<ImageView>(R.id.ivAuthStatus)
            // The ID number being filled shows the check has loaded. The icon is then compared by
            // the resource it was created from.
            waitUntil { info.findViewById<TextView>(R.id.tvAuthIdCard).text.isNotEmpty() }
            assertEquals(pic, shadowOf(icon.drawable).createdFromResId)
            assertEquals("张三", info.findViewById<TextView>(R.id.tvAuthInfoRealName).text.toString())
            assertEquals("11010519900307123X", info.findViewById<TextView>(R.id.tvAuthIdCard).text.toString())
        }
    }
}
