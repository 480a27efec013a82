/*
 * Shows a paged list of car sources that the user can narrow by area, vehicle category and load
 * range through three popups, and from which they can open a source or call its contact. Filter
 * choices arrive as Bus events, which write into the string filter fields and call filterData;
 * filterData goes back to page 1 and reloads after a short delay. getListData sends every filter
 * plus page and pagesize to CarResSquareViewModel. The cssBeans observer then either replaces or
 * extends dataList and hands it to the adapter. page is shared by the refresh, load-more and error
 * paths: load-more raises it before a request, and onError lowers it again when a later page
 * fails.
 */
package com.dy.express.shipper.ui.activity

import android.Manifest
import android.view.View

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.dy.express.shipper.App
import com.dy.express.shipper.R
import com.dy.express.shipper.adapter.CarSourceSquareAdapter
import com.dy.express.shipper.base.BaseVMActivity
import com.dy.express.shipper.bean.Area
import com.dy.express.shipper.bean.Category
import com.dy.express.shipper.bean.CssBean
import com.dy.express.shipper.bean.GlobalConfigBean
import com.dy.express.shipper.bean.Vehicle
import com.dy.express.shipper.popwindow.CarResSquarePop
import com.dy.express.shipper.popwindow.CarTypePop
import com.dy.express.shipper.popwindow.CarWeightPop
import com.dy.express.shipper.utils.start
import com.dy.express.shipper.utils.core.callMobile
import com.dy.express.shipper.utils.core.PermissionListener
import com.dy.express.shipper.utils.core.bus.Bus
import com.dy.express.shipper.utils.core.rePermissions
import com.dy.express.shipper.utils.ext.showToast
import com.dy.express.shipper.viewModel.CarResSquareViewModel
import com.dy.express.shipper.widget.loadview.CommonLoadMoreView
import com.orhanobut.logger.Logger

import kotlinx.android.synthetic.main.activity_car_source_square.*
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The screen's state is the page counter, the six filter strings and isFilter, and every list
 * request is built from these fields at the moment getListData runs.
 */
class CarSourceSquareActivity : BaseVMActivity(), View.OnClickListener {
    override fun getLayout(): Int {
        return R.layout.activity_car_source_square
    }

    /**
     * 查询参数
     */
    private var page: Int = 1
    /**
     * Each request asks for this many rows, so a full page 2 brings the list to 20 items.
     */
    private var pagesize: Int = 10

    /**
     * Set in initView before dataObserver subscribes to it, and every list, contact and observer
     * call goes through it.
     */
    lateinit var carResSquareViewModel: CarResSquareViewModel

    private lateinit var cssAdapter: CarSourceSquareAdapter

    /**
     * Holds the rows of every page loaded since the last page-1 response, so an adapter position
     * indexes straight into it for the detail page and the phone call.
     */
    var dataList: MutableList<CssBean> = mutableListOf()

    override fun initView() {
        // This has to come before dataObserver, which subscribes to this view model's LiveData.
        carResSquareViewModel = createViewModel<CarResSquareViewModel>()
        tvNavBackTopBarTitle.text = resources.getString(R.string.text_css)
        ivNavBackTopBar.setOnClickListener(this)

        llCssArea.setOnClickListener(this)
        llCssCarType.setOnClickListener(this)
        llCssWeight.setOnClickListener(this)
        initAdapter()
        // initData (setRvData) and setCurStatus read these lateinit popups, so they must be
        // created here before either runs.
        initPop()

        refreshCss.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                page = 1
                // A pull while a filter is active keeps the current area, type and load filters,
                // and only page goes back to 1. Otherwise every filter is cleared first, so the
                // pull shows the unfiltered list.
                if (!isFilter) {
                    // 清空重置
                    resetParams()
                }
                getListData()
            }
        })
        dataObserver()
        observeEvents()
    }

    // 处理全局事件
    private fun observeEvents() {
        //选择省份事件
        Bus.observe<Area>("area_province_selected", this, Observer<Area> {
            // Province, city and county events only store their codes. The list reloads only when
            // area_update arrives. A province comes first and clears the old city and county.
            provinceCode = it.ad_code
            cityCode = ""
            countyCode = ""
        })
        // 选择城市事件
        Bus.observe<Area>("area_city_selected", this, Observer<Area> {
            cityCode = it.ad_code
        })

        // 选择区域事件
        Bus.observe<Area>("area_country_selected", this, Observer<Area> {
            countyCode = it.ad_code
        })
        // 地区改变事件
        Bus.observe<Boolean>("area_update", this, Observer<Boolean> {
            // Both branches call filterData with true: false clears the three area codes and then
            // reloads, and true reloads with whatever codes the selection events stored.
            if (!it) {
                // 取消选择
                provinceCode = ""
                cityCode = ""
                countyCode = ""
                filterData(!it)
            } else {
                filterData(true)
            }
        })
        //选择车辆类型事件
        Bus.observe<Category>("car_type_selected", this, Observer<Category> {
            Logger.d("category = ${it.id}")
            // The category id is kept as a string because every request parameter is a string.
            cateId = it.id.toString()
            //过滤数据
            filterData(true)
        })
        // 车重选择事件
        Bus.observe<Vehicle>("car_weight_selected", this, Observer<Vehicle> {
            Logger.d("vehicle = ${it.load_text}")
            // Both bounds are stored as strings and sent unchanged as load_min and load_max on the
            // next request.
            loadMax = it.load_max.toString()
            loadMin = it.load_min.toString()

            filterData(true)
        })

        //重置车重数据
        Bus.observe<Boolean>("car_weight_reset", this, Observer<Boolean> {
            // Only a true event clears the load range and reloads. False is ignored.
            if (it) {
                loadMin = ""
                loadMax = ""
                filterData(it)
            }
        })

        // 重置车辆类型数据
        Bus.observe<Boolean>("car_type_reset", this, Observer<Boolean> {
            if (it) {
                cateId = ""
                filterData(it)
            }
        })
    }

    /**
     * When true, pull-to-refresh keeps the filters instead of calling resetParams. filterData sets
     * it, and resetParams clears it.
     */
    private var isFilter: Boolean = false

    /**
     * Every filter change goes through here. The page goes back to 1 and the list returns to the
     * top before the reload is scheduled, so the reply takes the page-1 branch of the cssBeans
     * observer.
     */
    private fun filterData(filtered: Boolean) {
        page = 1
        isFilter = filtered
        rvCss.scrollToPosition(0)
        GlobalScope.launch {
            // The reload starts 500 ms after the event. The request itself has to run on the UI
            // thread because it touches views.
            delay(500L)
            runOnUiThread {
                // The spinner is turned on here and turned off by the page-1 branch of the
                // observer or by onError. While it shows, item and phone taps are ignored.
                refreshCss.isRefreshing = true
                getListData()
            }
        }
    }

    /**
     * Clears every filter to an empty string, which getListData sends as an unset filter.
     */
    private fun resetParams() {
        provinceCode = ""
        cityCode = ""
        countyCode = ""
        cateId = ""
        loadMax = ""
        loadMin = ""
        isFilter = false
    }

    override fun onError() {
        super.onError()
        // A failure on page 1 stops the refresh spinner. A failure on a later page marks load-more
        // as failed and steps the page back, so the retry asks for the same page.
        if (page == 1) {
            refreshCss.isRefreshing = false
        }
        if (page > 1) {
            // The page is stepped back only while load-more is still in progress. For example, if
            // page 3 fails while loading, page returns to 2, and the next load-more raises it to 3
            // again.
            if (cssAdapter.loadMoreModule.isLoading) page--
            cssAdapter.loadMoreModule.loadMoreFail()
        }
    }

    private fun dataObserver() {
        // page tells a fresh first page apart from an appended one. Page 1 replaces dataList, and
        // later pages are added to it.
        carResSquareViewModel.cssBeans.observe(this, Observer { beans ->
            if (page == 1) {
                dataList.clear()
                refreshCss.isRefreshing = false
            } else {
                // The end of the list is detected only on later pages. For example, page 2 with 10
                // rows calls loadMoreComplete and dataList holds 20; page 3 with 0 rows calls
                // loadMoreEnd and stops further loading.
                if (beans == null || beans.size == 0) {
                    cssAdapter.loadMoreModule.loadMoreEnd()
                } else {
                    cssAdapter.loadMoreModule.loadMoreComplete()
                }
            }
            // On page 1 the list was just cleared, so this leaves only the new rows. On later
            // pages the rows are appended after the existing ones.
            dataList.addAll(beans)
            // setList copies dataList into the adapter, resets load-more and redraws (setNewInstance
            // ignores the instance it already holds), so dataList[position] is the adapter's item.
            cssAdapter.setList(dataList)
        })
        // Fires after getCarResMobile returns and dials the bind_mobile of the response. The
        // request is sent only after CALL_PHONE has been granted.
        carResSquareViewModel.carContact.observe(this, Observer {
            callMobile(it.bind_mobile, this)
        })
    }

    override fun initData() {
        // The config feeds the three popups. If it is null, the popups get no data and onClick
        // shows a toast instead of opening a popup.
        globalConfigBean = getGlobalConfig()
        // 更新数据
        globalConfigBean?.let {
            carResSquarePop.setRvData(it.config_area_config)
            carTypePop.setRvData(it.config_vehicle_category)
            carWeightPop.setRvData(it.config_vehicle_load_config)
        }
        // The first load is page 1 with all filters empty, and the spinner shows until the
        // observer or onError stops it.
        refreshCss.isRefreshing = true
        getListData()
    }

    private fun initAdapter() {
        cssAdapter = CarSourceSquareAdapter(R.layout.car_source_square_item_layout)
        cssAdapter.loadMoreModule.loadMoreView = CommonLoadMoreView()
        // Load-more does not start on its own when the first page does not fill the screen.
        cssAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
        cssAdapter.loadMoreModule.setOnLoadMoreListener {
            // page is raised before the request. If the request fails, onError lowers it again.
            page++
            getListData()
        }
        cssAdapter.setOnItemClickListener { _, _, position ->
            // 判断刷新状态
            if (refreshCss.isRefreshing) {
                // Taps are ignored while the spinner shows, so no detail page or call starts
                // during a reload.
                return@setOnItemClickListener
            }
            // Passes the tapped row's bean to the detail screen under the key cssBean.
            start(CarSourceDetailActivity::class.java, mapOf("cssBean" to dataList[position]))
        }
        // Only the views registered here reach the child click listener below, so the phone icon
        // is handled there and not by the item click.
        cssAdapter.addChildClickViewIds(R.id.iconCssItemMobile)
        cssAdapter.setOnItemChildClickListener { _, view, position ->
            // 判断刷新状态
            if (refreshCss.isRefreshing) {
                return@setOnItemChildClickListener
            }
            when (view.id) {
                R.id.iconCssItemMobile -> {
                    // The vehicle_id is read from dataList[position] only after the permission is
                    // granted. The number comes back through the carContact observer and is not
                    // returned here.
                    rePermissions(this, arrayOf(
                        arrayOf(Manifest.permission.CALL_PHONE)
                    ), object : PermissionListener {
                        override fun onSuccess() {
                            var paramsMap: MutableMap<String, String> = mutableMapOf()
                            paramsMap["vehicle_id"] = dataList[position].vehicle_id
                            carResSquareViewModel.getCarResMobile(createQueryParams(paramsMap))
                        }
                    })
                }
            }

        }
        // The layout manager is built with the application instance as its context.
        rvCss.layoutManager = LinearLayoutManager(App.mInstance)
        rvCss.adapter = cssAdapter
    }

    /**
     * Every value is sent as a string, and a filter that is not set goes out as an empty string.
     * For example, page 2 sends page "2" and pagesize "10".
     */
    internal fun getListData() {
        var paramsMap: MutableMap<String, String> = mutableMapOf()
        paramsMap["province_code"] = provinceCode
        paramsMap["city_code"] = cityCode
        paramsMap["county_code"] = countyCode
        paramsMap["page"] = page.toString()
        paramsMap["pagesize"] = pagesize.toString()
        paramsMap["cate_id"] = cateId
        paramsMap["load_min"] = loadMin
        paramsMap["load_max"] = loadMax
        carResSquareViewModel.getCarSquareList(createQueryParams(paramsMap))
    }

    private lateinit var carResSquarePop: CarResSquarePop
    private lateinit var carTypePop: CarTypePop
    private lateinit var carWeightPop: CarWeightPop
    private fun initPop() {
        // The popups are built with the application instance, not the activity, as their context.
        carResSquarePop = CarResSquarePop(App.mInstance)
        carTypePop = CarTypePop(App.mInstance)
        carWeightPop = CarWeightPop(App.mInstance)
    }

    private var globalConfigBean: GlobalConfigBean? = null
    /**
     * resetColors runs first for every click, back included. A tab is highlighted again only after
     * its config check passes, so a missing config leaves all three tabs grey.
     */
    override fun onClick(v: View?) {
        resetColors()
        when (v?.id) {
            R.id.ivNavBackTopBar -> {
                finish()
            }
            R.id.llCssArea -> {
                // Each tab checks only its own part of globalConfigBean, which is null until
                // initData fills it.
                if (globalConfigBean?.config_area_config == null) {
                    showToast(this, "暂无地区数据，稍后再试~")
                    return
                }

                setCurStatus(0)
            }
            R.id.llCssCarType -> {
                if (globalConfigBean?.config_vehicle_category == null) {
                    showToast(this, "暂无车辆类型数据，稍后再试~")
                    return
                }
                setCurStatus(1)
            }
            R.id.llCssWeight -> {
                if (globalConfigBean?.config_vehicle_load_config == null) {
                    showToast(this, "暂无车辆类型数据，稍后再试~")
                    return
                }
                setCurStatus(2)
            }
        }
    }

    /**
     * 0 is the area tab, 1 is car type and 2 is weight. Each highlights its tab, closes the other
     * two popups and shows its own below llCssOption, so at most one popup is shown at a time. Any
     * other value does nothing.
     */
    private fun setCurStatus(curStatus: Int) {
        when (curStatus) {
            0 -> {
                llCssArea.setBackgroundResource(R.drawable.bg_8f4_corner)
                tvCssArea.setTextColor(resources.getColor(R.color.c_FF7))
                iconCssArea.setTextColor(resources.getColor(R.color.c_FF7))
                if (carTypePop.isShowing) {
                    carTypePop.dismiss()
                }
                if (carWeightPop.isShowing) {
                    carWeightPop.dismiss()
                }
                carResSquarePop.showAt(llCssOption)
            }
            1 -> {
                llCssCarType.setBackgroundResource(R.drawable.bg_8f4_corner)
                tvCssCarType.setTextColor(resources.getColor(R.color.c_FF7))
                iconCssCarType.setTextColor(resources.getColor(R.color.c_FF7))
                if (carResSquarePop.isShowing) {
                    carResSquarePop.dismiss()
                }
                if (carWeightPop.isShowing) {
                    carWeightPop.dismiss()
                }

                carTypePop.showAt(llCssOption)
            }
            2 -> {
                llCssWeight.setBackgroundResource(R.drawable.bg_8f4_corner)
                tvCssWeight.setTextColor(resources.getColor(R.color.c_FF7))
                iconCssWeight.setTextColor(resources.getColor(R.color.c_FF7))
                if (carResSquarePop.isShowing) {
                    carResSquarePop.dismiss()
                }
                if (carTypePop.isShowing) {
                    carTypePop.dismiss()
                }
                carWeightPop.showAt(llCssOption)
            }
        }
    }

    private fun resetColors() {
        // Resource id 0 removes the highlight background.
        llCssArea.setBackgroundResource(0)
        llCssCarType.setBackgroundResource(0)
        llCssWeight.setBackgroundResource(0)

        tvCssArea.setTextColor(resources.getColor(R.color.c_969))
        iconCssArea.setTextColor(resources.getColor(R.color.c_969))

        tvCssCarType.setTextColor(resources.getColor(R.color.c_969))
        iconCssCarType.setTextColor(resources.getColor(R.color.c_969))

        tvCssWeight.setTextColor(resources.getColor(R.color.c_969))
        iconCssWeight.setTextColor(resources.getColor(R.color.c_969))
    }

    // 筛选参数
    private var provinceCode: String = ""
    /**
     * An empty string means the filter is not set, and it is still sent with that empty value in
     * every request.
     */
    private var cityCode: String = ""
    private var countyCode: String = ""
    private var loadMin: String = ""
    private var loadMax: String = ""
    private var cateId: String = ""
}
