/*
 * Builds the waybill screen: a five-tab KDTabLayout bound to a ViewPager2 whose pages are waybill
 * list fragments, with tab taps and swipes kept in step. The title bar opens
 * SearchWaybillNumberActivity. Unlike the shipments screen, the page fragments are not held in a
 * field. createFragment builds a fresh list each time initView runs. The titles array and that
 * list must stay in the same order and be the same length.
 */
package com.dy.express.shipper.ui.fragment

import android.view.View

import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2

import com.dy.express.shipper.R
import com.dy.express.shipper.adapter.ViewPagerAdapter
import com.dy.express.shipper.base.BaseVMFragment
import com.dy.express.shipper.ui.activity.SearchWaybillNumberActivity
import com.dy.express.shipper.ui.fragment.waybill.AllWayBillFragment
import com.dy.express.shipper.ui.fragment.waybill.CompletedFragment
import com.dy.express.shipper.ui.fragment.waybill.UnClaimFragment
import com.dy.express.shipper.ui.fragment.waybill.UnPayWayBillFragment
import com.dy.express.shipper.ui.fragment.waybill.UnReceiveFragment
import com.dy.express.shipper.utils.start

import github.xuqk.kdtablayout.KDTabAdapter
import github.xuqk.kdtablayout.KDTabLayout
import github.xuqk.kdtablayout.widget.KDTab
import github.xuqk.kdtablayout.widget.KDTabIndicator
import github.xuqk.kdtablayout.widget.indicator.KDRecIndicator
import github.xuqk.kdtablayout.widget.tab.KDColorMorphingTextTab

import com.dy.express.shipper.App

class WaybillFragment : BaseVMFragment() {

    companion object{
        fun newInstance() : WaybillFragment{
            return WaybillFragment()
        }
    }

    private lateinit var vp2Adapter: ViewPagerAdapter
    /**
     * Index i labels page i of createFragment(); getTabCount uses this array's size, so a title
     * added without a matching fragment gives a tab with no page.
     */
    private var titles = arrayOf(
        "全部",
        "待支付",
        "待取货",
        "待收货",
        "已完成"
    )


    override fun initView() {
        // The whole title bar acts as the search entry point, so a tap anywhere on it opens the
        // waybill number search.
        requireView().findViewById<View>(R.id.wayBillTitleBar).setOnClickListener {
            start(this,SearchWaybillNumberActivity::class.java)
        }
        val wayBillTab = requireView().findViewById<KDTabLayout>(R.id.wayBillTab)
        wayBillTab.setContentAdapter(object : KDTabAdapter() {
            // Called once per position; the listener captures position, so tapping the fifth tab
            // (position 4) moves the pager to page 4, the last page in the list.
            override fun createTab(position: Int): KDTab {
                return KDColorMorphingTextTab(
                    App.mInstance, titles[position]
                ).apply {
                    selectedTextColor = resources.getColor(R.color.c_FF7,null)
                    normalTextColor = resources.getColor(R.color.c_969,null)
                    selectedTextSize = 17f
                    normalTextSize = 16f
                    setOnClickListener {
                        // The pager is looked up at click time, so this needs the fragment's view
                        // to still exist when the tab is tapped.
                        requireView().findViewById<ViewPager2>(R.id.wayBillVp2).currentItem = position
                    }
                }
            }

            override fun createIndicator(): KDTabIndicator {
                return KDRecIndicator(requireView().findViewById(R.id.wayBillTab)).apply {
                    indicatorHeight = 4f
                    indicatorWidth = 17f
                    cornerRadius = 18f
                    color = resources.getColor(R.color.c_FF7,null)
                    mode = 1
                }
            }

            override fun getTabCount(): Int {
                return titles.size
            }
        })
        // A fresh list from createFragment is handed to the adapter; the pages are hosted by
        // childFragmentManager and follow this fragment's lifecycle.
        vp2Adapter = ViewPagerAdapter(createFragment(),childFragmentManager,this.lifecycle)
        requireView().findViewById<ViewPager2>(R.id.wayBillVp2).adapter = vp2Adapter

        // Bound after the pager has its adapter so the tab strip tracks swipes between the five
        // pages.
        requireView().findViewById<KDTabLayout>(R.id.wayBillTab).setViewPager2(
            requireView().findViewById<ViewPager2>(
                R.id.wayBillVp2
            )
        )

    }

    private fun createFragment() : List<Fragment>{
        // Order must match titles.
        return listOf(
            AllWayBillFragment.newInstance(),UnPayWayBillFragment.newInstance(),
            UnClaimFragment.newInstance(),UnReceiveFragment.newInstance(),
            CompletedFragment.newInstance())
    }

    override fun getLayout(): Int= R.layout.waybill_fragment_layout

    /**
     * Left empty; everything is set up in initView.
     */
    override fun initData() {

    }

}
