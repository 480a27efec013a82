/*
 * Shows the shipper's unreceived waybills as a paged, pull-to-refresh list. From each row the user
 * can call the driver or customer service, confirm receipt, open logistics or waybill details, or
 * copy the order number. initView builds the view model, the adapter, the contact popup and one
 * shared confirm dialog, and initData then loads page 1. Every load goes through getData with the
 * current page, and the unReceiveWaybills observer appends the results and settles the refresh or
 * load-more state. The popup and the receipt button only set optionType and the dialog text, and
 * the dialog's confirm button reads optionType and curPos to choose its action.
 */
package com.dy.express.shipper.ui.fragment.waybill

import android.Manifest
import android.app.Dialog
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.dy.express.shipper.App
import com.dy.express.shipper.R
import com.dy.express.shipper.adapter.UnReceiveWaybillAdapter
import com.dy.express.shipper.base.BaseVMFragment
import com.dy.express.shipper.bean.WaybillBean
import com.dy.express.shipper.popwindow.WaybillContactPop
import com.dy.express.shipper.ui.activity.LogisticsDetailActivity
import com.dy.express.shipper.ui.activity.WaybillDetailActivity
import com.dy.express.shipper.utils.createCancelConfirm
import com.dy.express.shipper.utils.start
import com.dy.express.shipper.utils.core.callMobile
import com.dy.express.shipper.utils.core.PermissionListener
import com.dy.express.shipper.utils.core.rePermissions
import com.dy.express.shipper.utils.ext.copyTextIntoClipboard
import com.dy.express.shipper.utils.ext.showToast
import com.dy.express.shipper.viewModel.WaybillViewModel
import com.dy.express.shipper.widget.loadview.CommonLoadMoreView
import kotlinx.android.synthetic.main.fragment_all_waybill_layout.*

class UnReceiveFragment : BaseVMFragment() {
    private var page = 1
    private val pageSize = 10

    // 面板
    private lateinit var waybillContactPop: WaybillContactPop

    // 弹框
    lateinit var hintDialog: Dialog

    // 确认弹框文案
    lateinit var tvConfirmContent: TextView
    private lateinit var tvConfirmCancel: TextView
    private lateinit var tvConfirmSure: TextView

    // With -1, no branch of the confirm button's when matches, so confirming only dismisses the
    // dialog.
    var optionType = -1  // 0：联系客服 1：联系司机 2:确认收货

    // Set on every child click, before the dialog opens, so that the dialog's actions read
    // unReceiveAdapter.getItem(curPos).
    var curPos = 0

    private lateinit var waybillViewModel: WaybillViewModel
    private lateinit var unReceiveAdapter: UnReceiveWaybillAdapter

    // Holds every loaded page in order, and the whole list is passed to setList on each result.
    private var waybills = mutableListOf<WaybillBean>()

    companion object {
        fun newInstance() = UnReceiveFragment()

    }

    override fun getLayout(): Int = R.layout.fragment_all_waybill_layout

    override fun initView() {
        // Must be created first, because the load-more listener and the observers below all use
        // waybillViewModel.
        waybillViewModel = createViewModel()

        initAdapter()

        swipeRefreshLayout.setOnRefreshListener {
            page = 1
            waybills.clear()
            getData()
        }

        waybillViewModel.unReceiveWaybills.observe(this, Observer {
            // Pages accumulate in waybills, so a refresh must clear it before page 1 arrives.
            // Otherwise the first page would be appended again.
            waybills.addAll(it)
            unReceiveAdapter.setList(waybills)
            // Page 1 only stops the refresh spinner. On a later page, an empty result ends
            // load-more and anything else completes it. For example, if page 3 returns 0 items,
            // loadMoreEnd is called.
            when {
                page == 1 -> swipeRefreshLayout.isRefreshing = false
                it.size == 0 -> unReceiveAdapter.loadMoreModule.loadMoreEnd()
                else -> unReceiveAdapter.loadMoreModule.loadMoreComplete()
            }
        })

        // After a receipt confirmation returns, the server message is shown and the list is
        // reloaded from page 1 through refreshData.
        waybillViewModel.confirmCargoForUnReceive.observe(this, Observer {
            hideLoadingView()
            App.mInstance.showToast(it.msg)
            refreshData()
        })

        initPop()

        initHintDialog()
    }

    // The dialog is built once and reused, and each use sets its text and optionType beforehand.
    // Confirm dismisses it and then branches: 0 dials the service number from the global config, 1
    // dials the current item's carrier_mobile, and 2 shows loading and posts the item's order_id
    // to confirmCargo.
    private fun initHintDialog() {
        hintDialog =
            getActivity()!!.createCancelConfirm(R.layout.hint_dialog_layout).apply {
                tvConfirmContent = findViewById(R.id.tvConfirmContent)
                tvConfirmCancel = findViewById(R.id.tvConfirmCancel)
                tvConfirmSure = findViewById(R.id.tvConfirmSure)
                tvConfirmCancel.setOnClickListener { dismiss() }
                tvConfirmSure.setOnClickListener {
                    dismiss()

                    when (optionType) {
                        0 -> {
                            // If the config or the number is null, the safe calls pass null, and
                            // contactMobile then shows the no-contact toast.
                            contactMobile(getGlobalConfig()?.config_service_tel?.toString())
                        }
                        1 -> {
                            contactMobile(unReceiveAdapter.getItem(curPos).carrier_mobile)
                        }
                        2 -> {
                            showLoadingView()
                            waybillViewModel.confirmCargo(
                                mutableMapOf(
                                    "order_id" to unReceiveAdapter.getItem(curPos).order_id
                                ).createBodyPart()
                            )
                        }
                    }
                }
            }
    }

    // Popup index 0 maps to optionType 1 (driver) and index 1 maps to optionType 0 (service), so
    // any change to the popup order must change this mapping too.
    private fun initPop() {
        waybillContactPop = WaybillContactPop(App.mInstance).apply {
            setOnItemClickListener {
                if (it == 0) {
                    optionType = 1
                    tvConfirmContent.text = "确定要联系司机吗？"
                }

                if (it == 1) {
                    optionType = 0
                    tvConfirmContent.text = "确定要联系客服吗？"
                }

                dismiss()
                hintDialog.show()
            }
        }
    }

    // A null or empty number only shows a toast. Otherwise CALL_PHONE is requested, and the call
    // is placed only in onSuccess.
    fun contactMobile(mobile: String?) {
        if (mobile.isNullOrEmpty()) {
            App.mInstance.showToast("暂无联系方式哦~")
            return
        }

        getActivity()!!.rePermissions(
            arrayOf(arrayOf(Manifest.permission.CALL_PHONE)),
            object : PermissionListener {
                override fun onSuccess() {
                    callMobile(mobile, getActivity()!!)
                }
            })
    }

    private fun refreshData() {
        // Shows the spinner itself, because this path is also used by initData and after a
        // confirmation, where no swipe has shown it.
        swipeRefreshLayout.isRefreshing = true
        page = 1
        waybills.clear()
        getData()
    }

    private fun initAdapter() {
        unReceiveAdapter = UnReceiveWaybillAdapter(
            App.mInstance,
            R.layout.fragment_waybill_unreceive_item_layout
        ).apply {
            loadMoreModule.loadMoreView = CommonLoadMoreView()
            // Load-more is not triggered while the first page does not fill the view.
            loadMoreModule.isEnableLoadMoreIfNotFullPage = false
            loadMoreModule.setOnLoadMoreListener {
                // The page is advanced before the request, and onError steps it back if the load
                // fails.
                page += 1
                getData()
            }
        }

        wayBillRv.layoutManager = LinearLayoutManager(App.mInstance)
        wayBillRv.adapter = unReceiveAdapter

        // Only the ids registered here reach setOnItemChildClickListener below.
        unReceiveAdapter.addChildClickViewIds(
            R.id.ivUnReceiveOption,
            R.id.tvUnReceiveSure, R.id.tvUnReceiveLogisticsDetail,
            R.id.tvUnReceiveWaybillItemCopy
        )

        unReceiveAdapter.setOnItemChildClickListener { _, view, position ->
            curPos = position

            when (view.id) {
                R.id.ivUnReceiveOption -> {
                    waybillContactPop.showAt(view)
                }

                R.id.tvUnReceiveLogisticsDetail -> {
                    // Passes the item's order, tracking entity and actual departure and arrival
                    // times, keyed as LogisticsDetailActivity reads them.
                    start(
                        LogisticsDetailActivity::class.java,
                        mapOf(
                            "orderId" to unReceiveAdapter.getItem(position).order_id,
                            "orderNo" to unReceiveAdapter.getItem(position).order_no,
                            "entityName" to unReceiveAdapter.getItem(position).bd_entity_id,
                            "startTime" to unReceiveAdapter.getItem(position).actual_departure_time,
                            "endTime" to unReceiveAdapter.getItem(position).actual_arrive_time
                        )
                    )
                }

                R.id.tvUnReceiveSure -> {
                    optionType = 2
                    tvConfirmContent.text = "确定收货？"
                    hintDialog.show()
                }

                R.id.tvUnReceiveWaybillItemCopy -> {
                    App.mInstance.copyTextIntoClipboard(unReceiveAdapter.getItem(position).order_no)
                    App.mInstance.showToast("复制成功")
                }

            }
        }

        // A tap elsewhere on the row opens the waybill detail screen for that order_id.
        unReceiveAdapter.setOnItemClickListener { _, _, position ->
            start(
                WaybillDetailActivity::class.java,
                mapOf("order_id" to unReceiveAdapter.getItem(position).order_id)
            )
        }

    }

    override fun onError() {
        super.onError()

        // A failed page 1 only needs to stop the refresh spinner.
        if (page == 1) {
            swipeRefreshLayout.isRefreshing = false
        }

        if (page > 1) {
            // This rolls back the increment made by the load-more listener, so a retry asks for
            // the same page. For example, if loading page 3 fails, page goes back to 2 and the
            // next load-more requests 3 again.
            if (unReceiveAdapter.loadMoreModule.isLoading) page--
            unReceiveAdapter.loadMoreModule.loadMoreFail()
        }

        // Hidden on every error, which also covers a failed confirmCargo call started from the
        // dialog.
        hideLoadingView()
    }

    override fun initData() {
        refreshData()
    }

    private fun getData() {

        // Sends the page and pageSize as strings, with a fixed type, as query parameters. Results
        // come back through the unReceiveWaybills observer and failures through onError.
        waybillViewModel.getUnReceiveWaybillList(
            mutableMapOf(
                "type" to "4",
                "page" to "$page",
                "pagesize" to "$pageSize"
            ).createQueryParams()
        )
    }

}
