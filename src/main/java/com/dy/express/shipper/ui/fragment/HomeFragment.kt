/*
 * Home tab fragment that shows a banner carousel and three entry buttons. Two of the buttons open
 * activities directly. The dispatch-goods button first asks AuthStatusViewModel for the auth
 * status, and the observer registered in observe() opens IssueGoodsSourceActivity only when that
 * status equals 2. initView must create the view model before observe() runs or before any tap
 * reaches onClick, because both use the lateinit field.
 */
package com.dy.express.shipper.ui.fragment

import android.view.View

import androidx.lifecycle.Observer
import androidx.viewpager2.widget.ViewPager2

import com.dy.express.shipper.App
import com.dy.express.shipper.R
import com.dy.express.shipper.adapter.HomeBannerAdapter
import com.dy.express.shipper.adapter.holder.HomeBannerViewHolder
import com.dy.express.shipper.base.BaseVMFragment
import com.dy.express.shipper.bean.BannerBean
import com.dy.express.shipper.ui.activity.CarSourceSquareActivity
import com.dy.express.shipper.ui.activity.IssueGoodsSourceActivity
import com.dy.express.shipper.ui.activity.SearchWaybillNumberActivity
import com.dy.express.shipper.utils.start
import com.dy.express.shipper.utils.ext.showToast
import com.dy.express.shipper.viewModel.AuthStatusViewModel
import com.zhpan.bannerview.BannerViewPager
import kotlinx.android.synthetic.main.home_fragment_layout.*

class HomeFragment : BaseVMFragment(), View.OnClickListener {

    private lateinit var authStatusViewModel: AuthStatusViewModel

    private lateinit var mViewPager: BannerViewPager<BannerBean, HomeBannerViewHolder>

    override fun getLayout(): Int = R.layout.home_fragment_layout

    override fun initView() {

        // Must be assigned before observe() at the end of initView; touching the lateinit field
        // earlier throws.
        authStatusViewModel = createViewModel<AuthStatusViewModel>()

        // The `!!` throws if the fragment has no view yet, so initView may only run after the
        // layout is inflated.
        mViewPager = view?.findViewById(R.id.homeBannerVp)!!

        tvNavBarTitle.text = resources.getString(R.string.text_nav_home)
        llHomeDispatchGoods.setOnClickListener(this)
        llHomeQueryOrder.setOnClickListener(this)
        llHomeCss.setOnClickListener(this)

        mViewPager.adapter = HomeBannerAdapter()
        mViewPager.setAutoPlay(true)
        // Gives the banner the fragment lifecycle so its auto-play can follow the fragment's
        // state.
        mViewPager.setLifecycleRegistry(lifecycle)
        mViewPager.setIndicatorStyle(4)
        mViewPager.setIndicatorSliderGap(mViewPager.resources.getDimensionPixelOffset(R.dimen.dp_4))
        mViewPager.setIndicatorSlideMode(2)
        mViewPager.setIndicatorSliderRadius(
            mViewPager.resources.getDimension(R.dimen.corner_20).toInt(),
            mViewPager.resources.getDimension(R.dimen.corner_20).toInt()
        )
        mViewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
            }
        })

        // All the banner settings above are set before create() builds the banner, and refreshData
        // comes after it.
        mViewPager.create()

        // Seeds the banner with a single item. Nothing else in this class replaces that list.
        mViewPager.refreshData(listOf(BannerBean("")))

        observe()
    }

    override fun initData() {
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.llHomeDispatchGoods -> {
                // The loading view shown here is hidden by the observer in observe() once a status
                // arrives.
                showLoadingView()
                authStatusViewModel.getAuthStatusIss(createQueryParams(mutableMapOf()))
            }
            R.id.llHomeQueryOrder -> {
                start(SearchWaybillNumberActivity::class.java)
            }
            R.id.llHomeCss -> {
                start(CarSourceSquareActivity::class.java)
            }
        }
    }

    private fun observe() {
        // Observes with the fragment as owner, so results stop arriving once the fragment is
        // destroyed. Any auth_status other than 2 only shows a toast and does not navigate.
        authStatusViewModel.authStatusBeanIss.observe(this, Observer {
            hideLoadingView()
            if (it.auth_status == 2) {
                start(IssueGoodsSourceActivity::class.java)
            } else {
                App.mInstance.showToast("\u8bf7\u5148\u5b8c\u6210\u8eab\u4efd\u8ba4\u8bc1~")
            }
        })
    }

    companion object {
        /**
         * Returns a new fragment with no arguments, since all state is built in initView.
         */
        fun newInstance(): HomeFragment {
            return HomeFragment()
        }
    }

}
