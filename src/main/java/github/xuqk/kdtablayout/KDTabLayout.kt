/*
 * Lays out the adapter's tabs in one row and paints an indicator whose span is interpolated
 * between two neighbouring tabs. Selection and pager scrolling both go through scrollTo, which
 * stores the indicator's position and sets each tab's selectedFraction; dispatchDraw then draws
 * the indicator over the children from that state. Every child must be a KDTab, because scrollTo
 * casts each one.
 */
package github.xuqk.kdtablayout

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.viewpager2.widget.ViewPager2
import github.xuqk.kdtablayout.widget.KDTab
import github.xuqk.kdtablayout.widget.KDTabIndicator

/**
 * A horizontal strip of the adapter's tabs with an indicator under the selected one; [setViewPager2]
 * keeps it in step with a pager. Spare width, or a shortfall, is shared out equally among the tabs.
 */
class KDTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewGroup(context, attrs) {

    private var indicator: KDTabIndicator? = null

    /** Index of the selected tab. */
    private var selectedIndex = 0

    /** The indicator sits between tab [scrollPosition] and the next one, [scrollOffset] of the way. */
    private var scrollPosition = 0
    private var scrollOffset = 0f

    init {
        setWillNotDraw(false)
    }

    fun setContentAdapter(adapter: KDTabAdapter) {
        removeAllViews()
        for (i in 0 until adapter.getTabCount()) {
            addView(adapter.createTab(i))
        }
        indicator = adapter.createIndicator()
        // Keeps the earlier selection if it still exists, otherwise the last tab: index 4 with
        // three new tabs becomes 2, and with no tabs it becomes 0.
        select(selectedIndex.coerceAtMost(maxOf(childCount - 1, 0)))
    }

    /** Swipes and page changes of [vp] move the selection. */
    fun setViewPager2(vp: ViewPager2) {
        vp.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) =
                scrollTo(position, positionOffset)

            override fun onPageSelected(position: Int) {
                selectedIndex = position
                // When the pager is already idle, the indicator snaps to the page at once; while
                // it is scrolling, onPageScrolled and the idle callback take over.
                if (vp.scrollState == ViewPager2.SCROLL_STATE_IDLE) scrollTo(position, 0f)
            }

            override fun onPageScrollStateChanged(state: Int) {
                if (state == ViewPager2.SCROLL_STATE_IDLE) select(vp.currentItem)
            }
        })
        select(vp.currentItem)
    }

    private fun select(index: Int) {
        selectedIndex = index
        scrollTo(index, 0f)
    }

    private fun scrollTo(position: Int, offset: Float) {
        scrollPosition = position
        scrollOffset = offset
        for (i in 0 until childCount) {
            (getChildAt(i) as KDTab).selectedFraction = when (i) {
                // Position 1 at offset 0.3 gives tab 1 a fraction of 0.7, tab 2 a fraction of 0.3,
                // and every other tab 0.
                position -> 1 - offset
                position + 1 -> offset
                else -> 0f
            }
        }
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val free = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        val heightSpec = if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) heightMeasureSpec else free
        var sum = 0
        var tallest = 0
        for (i in 0 until childCount) {
            val tab = getChildAt(i)
            tab.measure(free, heightSpec)
            sum += tab.measuredWidth
            tallest = maxOf(tallest, tab.measuredHeight)
        }
        val width = View.resolveSize(sum, widthMeasureSpec)
        val height = View.resolveSize(tallest, heightMeasureSpec)
        // Integer division shares the width: tabs of 200, 300 and 250 px in 1080 px each gain 110;
        // in 1000 px each gains 83 and 1 px is left over; three 500 px tabs in 1080 px each lose
        // 140.
        val extra = if (childCount > 0) (width - sum) / childCount else 0
        for (i in 0 until childCount) {
            val tab = getChildAt(i)
            tab.measure(
                MeasureSpec.makeMeasureSpec((tab.measuredWidth + extra).coerceAtLeast(0), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
            )
        }
        setMeasuredDimension(width, height)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var x = 0
        for (i in 0 until childCount) {
            val tab = getChildAt(i)
            tab.layout(x, 0, x + tab.measuredWidth, tab.measuredHeight)
            x += tab.measuredWidth
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        val from = getChildAt(scrollPosition) ?: return
        // The last tab has no next child, so the indicator stays on that tab.
        val to = getChildAt(scrollPosition + 1) ?: from
        val f = scrollOffset
        // From 0..300 towards 300..500 at offset 0.5, the indicator spans 150..400.
        indicator?.draw(canvas, from.left + (to.left - from.left) * f, from.right + (to.right - from.right) * f)
    }
}
