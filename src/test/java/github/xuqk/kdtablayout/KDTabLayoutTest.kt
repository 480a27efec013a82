package github.xuqk.kdtablayout

import android.app.Activity
import android.app.Application
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import github.xuqk.kdtablayout.widget.KDTab
import github.xuqk.kdtablayout.widget.KDTabIndicator
import github.xuqk.kdtablayout.widget.indicator.KDRecIndicator
import github.xuqk.kdtablayout.widget.tab.KDColorMorphingTextTab
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** A plain Application: the strip needs nothing of the app's. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class KDTabLayoutTest {

    @Test
    fun tabStripFollowsThePager() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val pager = ViewPager2(activity)
        pager.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(View(parent.context).apply { layoutParams = ViewGroup.LayoutParams(-1, -1) }) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = Unit
            override fun getItemCount() = 3
        }
        val tabs = KDTabLayout(activity)
        tabs.setContentAdapter(object : KDTabAdapter() {
            override fun createTab(position: Int): KDTab = KDColorMorphingTextTab(activity, "Tab $position")
            override fun createIndicator(): KDTabIndicator = KDRecIndicator(tabs).apply { mode = KDRecIndicator.MODE_EXACT }
            override fun getTabCount() = 3
        })
        activity.setContentView(LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            addView(tabs, -1, -2)
            addView(pager, LinearLayout.LayoutParams(-1, 0, 1f))
        })
        tabs.setViewPager2(pager)
        ShadowLooper.idleMainLooper()

        tabs.getChildAt(2).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(2, pager.currentItem)
        assertEquals(2, tabs.selectedIndex)

        pager.setCurrentItem(1, false)
        ShadowLooper.idleMainLooper()
        assertEquals(1, tabs.selectedIndex)
        assertTrue(tabs.getChildAt(1).isSelected)
        assertEquals(1f, (tabs.getChildAt(1) as KDTab).selectedFraction)
        assertEquals(0f, (tabs.getChildAt(2) as KDTab).selectedFraction)
    }
}
