/*
 * Checks with Robolectric that a BaseFragment subclass calling showLoadingView from initData shows
 * a dialog as soon as it is attached to a host activity, and that hideLoadingView leaves no shown
 * dialog open.
 */
package com.dy.express.shipper.base

import androidx.fragment.app.FragmentActivity
import com.dy.express.shipper.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class BaseFragmentTest {

    /** Shows the loading view from initData, as a fragment does before it loads its data. */
    class Loading : BaseFragment() {
        override fun getLayout() = R.layout.loading_view_layout
        override fun initView() {}
        override fun initData() = showLoadingView()
    }

    @Test
    fun theLoadingViewShownFromInitDataIsHiddenOnceTheDataArrives() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val page = Loading()
        // commitNow runs the transaction at once, so the fragment's lifecycle, and initData with
        // it, has run before the next assertion.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        page.hideLoadingView()
        // Checks every dialog shown so far, not only the latest, so a second loading dialog left
        // open also fails the test.
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing })
    }
}
