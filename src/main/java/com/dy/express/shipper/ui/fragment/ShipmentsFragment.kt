/*
 * Builds a tabbed shipments screen: a KDTabLayout labelled from titles drives a ViewPager2 holding
 * four child list fragments, and the two are linked so tab taps and swipes stay in step. Every
 * view lookup goes through requireView(), so initView must run only once the fragment's view
 * exists. The publish button does not open its screen directly. It shows a loading view and asks
 * AuthStatusViewModel for the auth status. The observer registered in observe() then hides the
 * loading view and either starts IssueGoodsSourceActivity or shows a toast.
 */
package com.dy.express.shipper.ui.fragment

import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2

import com.dy.express.shipper.App
import com.dy.express.shipper.R
import com.dy.express.shipper.adapter.ViewPagerAdapter
import com.dy.express.shipper.base.BaseVMFragment
import com.dy.express.shipper.ui.activity.IssueGoodsSourceActivity
import com.dy.express.shipper.ui.fragment.ship.AllShipFragment
import com.dy.express.shipper.ui.fragment.ship.AppointmentFragment
import com.dy.express.shipper.ui.fragment.ship.CanceledFragment
import com.dy.express.shipper.ui.fragment.ship.OfferFragment
import com.dy.express.shipper.utils.start
import com.dy.express.shipper.utils.ext.showToast
import com.dy.express.shipper.viewModel.AuthStatusViewModel

import github.xuqk.kdtablayout.KDTabAdapter
import github.xuqk.kdtablayout.KDTabLayout
import github.xuqk.kdtablayout.widget.KDTab
import github.xuqk.kdtablayout.widget.KDTabIndicator
import github.xuqk.kdtablayout.widget.indicator.KDRecIndicator
import github.xuqk.kdtablayout.widget.tab.KDColorMorphingTextTab

import java.util.LinkedHashMap

class ShipmentsFragment : BaseVMFragment(){


    companion object{
        fun newInstance() : ShipmentsFragment {
            return ShipmentsFragment()
        }
    }

    private lateinit var vp2Adapter: ViewPagerAdapter
    /**
     * Index i labels page i of fragments, so this array and the fragment list must keep the same
     * order and length; getTabCount uses titles.size as the tab count.
     */
    private var titles = arrayOf(
        "全部",
        "报价中",
        "预约中",
        "已取消"
    )

    /**
     * Assigned in initView before the adapter is built; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var fragments: List<Fragment>

    private lateinit var authStatusViewModel: AuthStatusViewModel
    override fun initView() {
        // Created first because both the publish click handler and observe() use it.
        authStatusViewModel = createViewModel()
        requireView().findViewById<TextView>(R.id.tvNavBarTitle).text = resources.getString(R.string.text_nav_ship)
        fragments = listOf(
            AllShipFragment.newInstance(),OfferFragment.newInstance(),
            AppointmentFragment.newInstance(),CanceledFragment.newInstance())
        val shipTab = requireView().findViewById<KDTabLayout>(R.id.shipTab)
        shipTab.setContentAdapter(object : KDTabAdapter() {
            // Called for each position from 0 up to getTabCount() minus one; the click listener
            // captures position, so tapping the third tab (position 2) sets the pager to page 2,
            // the third fragment.
            override fun createTab(position: Int): KDTab {
                return KDColorMorphingTextTab(
                    App.mInstance, titles[position]
                ).apply {
                    selectedTextColor = resources.getColor(R.color.c_FF7,null)
                    normalTextColor = resources.getColor(R.color.c_969,null)
                    selectedTextSize = 17f
                    normalTextSize = 16f
                    setOnClickListener {
                        requireView().findViewById<ViewPager2>(R.id.shipVp2).currentItem = position
                    }
                }
            }

            // One rounded bar indicator in the selected-text colour, drawn under the active tab.
            override fun createIndicator(): KDTabIndicator {
                return KDRecIndicator(requireView().findViewById(R.id.shipTab)).apply {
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

        // Pages are hosted by childFragmentManager and tied to this fragment's lifecycle, so they
        // live and die with this screen.
        vp2Adapter = ViewPagerAdapter(fragments,childFragmentManager,this.lifecycle)
        requireView().findViewById<ViewPager2>(R.id.shipVp2).adapter = vp2Adapter

        // Links the tab strip to the pager after the adapter is set, so the tabs follow swipes.
        requireView().findViewById<KDTabLayout>(R.id.shipTab).setViewPager2(
            requireView().findViewById<ViewPager2>(
                R.id.shipVp2
            )
        )

        requireView().findViewById<LinearLayout>(R.id.llShipIssue).setOnClickListener {
            showLoadingView()
            // The response is not used here; it arrives through authStatusBeanShip and is handled
            // in observe(), which also hides the loading view shown above.
            authStatusViewModel.getAuthStatusShip(createQueryParams(LinkedHashMap()))
        }

        observe()
    }

    private fun observe(){
        authStatusViewModel.authStatusBeanShip.observe(this){
            // Hidden before the branch so the loading view ends whichever way the status check
            // goes.
            hideLoadingView()
            // Only a verified identity (status 2) may publish a goods source
            if (it.auth_status == 2) {
                start(this,IssueGoodsSourceActivity::class.java)
            } else {
                showToast(App.mInstance,"请先完成身份认证~")
            }
        }



    }

    override fun getLayout(): Int = R.layout.shipments_fragment_layout

    /**
     * Left empty; all setup happens in initView.
     */
    override fun initData() {}

}
