/*
 * Shows the shipper's full waybill list in a paged RecyclerView with pull-to-refresh and
 * load-more, and sends each row button to a confirmation dialog, a popup or another screen. A tap
 * records the row in curPos and the pending action in optionType. The single shared hint dialog
 * then acts on optionType when confirmed: it cancels, starts a WeChat payment, confirms receipt or
 * places a call. Observed view-model results add list pages to waybills, while cancel and confirm
 * results call refreshData, which clears the list and reloads from page 1.
 */
package com.dy.express.shipper.ui.fragment.waybill

import android.app.Dialog
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dy.express.shipper.App
import com.dy.express.shipper.R
import com.dy.express.shipper.adapter.AllWaybillAdapter
import com.dy.express.shipper.base.BaseVMFragment
import com.dy.express.shipper.bean.WaybillBean
import com.dy.express.shipper.common.Constant
import com.dy.express.shipper.popwindow.WaybillContactPop
import com.dy.express.shipper.popwindow.WaybillOptionPop
import com.dy.express.shipper.ui.activity.LogisticsDetailActivity
import com.dy.express.shipper.ui.activity.LogisticsGradeActivity
import com.dy.express.shipper.ui.activity.WaybillDetailActivity
import com.dy.express.shipper.utils.createCancelConfirm
import com.dy.express.shipper.utils.core.PermissionListener
import com.dy.express.shipper.utils.core.bus.Bus
import com.dy.express.shipper.utils.core.callMobile
import com.dy.express.shipper.utils.core.rePermissions
import com.dy.express.shipper.utils.ext.copyTextIntoClipboard
import com.dy.express.shipper.utils.ext.showToast
import com.dy.express.shipper.utils.start
import com.dy.express.shipper.viewModel.PayViewModel
import com.dy.express.shipper.viewModel.WaybillViewModel
import com.dy.express.shipper.widget.loadview.CommonLoadMoreView

/**
 * Gets its list data and action results from two view models created in initView and observed in
 * observe; failures come back through onError.
 */
class AllWayBillFragment : BaseVMFragment() {
    private lateinit var payViewModel: PayViewModel
    private lateinit var waybillViewModel: WaybillViewModel
    private lateinit var allWaybillAdapter: AllWaybillAdapter
    /**
     * One-based page counter. Load-more raises it, refreshes reset it to 1, and a failed load-more
     * in onError lowers it again.
     */
    private var page: Int = 1
    private var pageSize: Int = 10
    /**
     * Rows gathered across every loaded page; the adapter is always given this whole list, not
     * just the newest page.
     */
    private var waybills: MutableList<WaybillBean> = arrayListOf()
    private lateinit var waybillOptionPop: WaybillOptionPop
    private lateinit var waybillContactPop: WaybillContactPop
    /**
     * Row position of the most recent child click. The confirm button reads it later to find the
     * order, so it must still point at the row that opened the dialog.
     */
    var curPos: Int = 0
    /**
     * The code also uses 3 to call the driver, 4 to call customer service and 5 to confirm
     * receipt; the starting value -1 matches no branch, so confirming does nothing.
     */
    var optionType: Int = -1 // 0:取消运单 1:去支付 2：取消运单二次弹窗确认
    private lateinit var tvConfirmContent: TextView
    private lateinit var tvConfirmCancel: TextView
    private lateinit var tvConfirmSure: TextView
    private lateinit var hintDialog: Dialog

    override fun getLayout(): Int = R.layout.fragment_all_waybill_layout

    /**
     * initAdapter uses view!!, so initView depends on the fragment view already existing; the
     * popups and dialog are built here before any data request.
     */
    override fun initView() {
        payViewModel = createViewModel()
        waybillViewModel = createViewModel()
        initAdapter()
        // The page and list are reset before fetching because the list observer only appends.
        view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener {
            page = 1
            waybills.clear()
            getData()
        }
        observe()
        initPop()
        initHintDialog()
    }

    private fun observe() {
        // Each result is appended to waybills, and the whole list is handed back to the adapter. The
        // list is cleared only when a reload starts at page 1.
        waybillViewModel.allWaybills.observe(this, Observer {
            waybills.addAll(it)
            allWaybillAdapter.setList(waybills)
            // On page 1 the refresh spinner stops. On later pages an empty result ends load-more
            // for good; for example, page 3 with 0 items calls loadMoreEnd. A partly filled page,
            // such as 4 of 10, still calls loadMoreComplete.
            if (page == 1) {
                view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
            } else {
                it.size.let { size ->
                    if (size == 0) allWaybillAdapter.loadMoreModule.loadMoreEnd()
                    else allWaybillAdapter.loadMoreModule.loadMoreComplete()
                }
            }
        })
        // Cancel and confirm-receipt results both show the server message, close the loading view
        // and reload from page 1 so the changed status appears.
        waybillViewModel.cancelForAll.observe(this) { response ->
            showToast(App.mInstance, response.msg)
            hideLoadingView()
            refreshData()
        }
        waybillViewModel.confirmCargoForAll.observe(this) { response ->
            showToast(App.mInstance, response.msg)
            hideLoadingView()
            refreshData()
        }
        payViewModel.wxPayBean.observe(this, Observer {
            // This fragment sets WX_PAY_PAGE to 2 just before asking for payment data, so the
            // WeChat payment starts only when that global value still matches.
            if (Constant.WX_PAY_PAGE == 2) {
                hideLoadingView()
                payViewModel.startWxPay()
            }
        })
        // A true value on the "wx_pay_two" bus reloads the list; false is ignored.
        Bus.observe<Boolean>("wx_pay_two", this) { paid ->
            if (paid) refreshData()
        }
    }

    /**
     * Unlike the swipe listener, this turns the spinner on in code. It is used for the first load
     * and after each completed action.
     */
    private fun refreshData() {
        view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = true
        page = 1
        waybills.clear()
        getData()
    }

    private fun initAdapter() {
        allWaybillAdapter = AllWaybillAdapter(App.mInstance, R.layout.fragment_waybill_all__item_layout).apply {
            loadMoreModule.loadMoreView = CommonLoadMoreView()
            // Load-more does not fire when the first page is too short to fill the screen.
            loadMoreModule.isEnableLoadMoreIfNotFullPage = false
            loadMoreModule.setOnLoadMoreListener {
                // The page is raised before the request; onError lowers it again if the request
                // fails.
                page++
                getData()
            }
        }
        view!!.findViewById<RecyclerView>(R.id.wayBillRv).let {
            it.layoutManager = LinearLayoutManager(App.mInstance)
            it.adapter = allWaybillAdapter
        }
        // Only the view ids registered here reach the child click listener below.
        allWaybillAdapter.addChildClickViewIds(
            R.id.tvAllWaybillItmePay,
            R.id.tvAllWaybillItmeCopy,
            R.id.ivAllWaybillUnClaimOption,
            R.id.ivAllWaybillCompletedOption,
            R.id.ivAllWaybillUnReceiveOption,
            R.id.tvAllWaybillItmeCancelWaybill,
            R.id.tvAllWaybillItemUnRecevierSure,
            R.id.tvAllWaybillItemUnClaimContactDriver,
            R.id.tvAllWaybillItemUnClaimContactService,
            R.id.tvAllWaybillItemCompletedLogisticsGrade,
            R.id.tvAllWaybillItemCompletedLogisticsDetail,
            R.id.tvAllWaybillItemUnRecevierLogisticsDetail,
            R.id.tvAllWaybillItemCompletedLogisticsComplain,
        )
        allWaybillAdapter.setOnItemChildClickListener { _, view, position ->
            curPos = position
            when (view.id) {
                R.id.tvAllWaybillItmePay -> {
                    optionType = 1
                    tvConfirmContent.text = "确定去支付吗?"
                    hintDialog.show()
                }
                R.id.tvAllWaybillItmeCopy -> {
                    copyTextIntoClipboard(App.mInstance, allWaybillAdapter.getItem(position).order_no)
                    showToast(App.mInstance, "复制成功")
                }
                // The completed and awaiting-receipt option icons both open the contact popup, and
                // the popup's item sets optionType.
                R.id.ivAllWaybillCompletedOption -> {
                    waybillContactPop.showAt(view)
                }
                R.id.ivAllWaybillUnReceiveOption -> {
                    waybillContactPop.showAt(view)
                }
                // The popup's item only changes the dialog text, so the 2 set here is the value
                // confirm acts on. It follows the same cancel path as 0.
                R.id.ivAllWaybillUnClaimOption -> {
                    optionType = 2
                    waybillOptionPop.showAt(view)
                }
                R.id.tvAllWaybillItmeCancelWaybill -> {
                    tvConfirmContent.text = "确定要取消运单？"
                    optionType = 0
                    hintDialog.show()
                }
                R.id.tvAllWaybillItemUnRecevierSure -> {
                    tvConfirmContent.text = "确定收货？"
                    optionType = 5
                    hintDialog.show()
                }
                R.id.tvAllWaybillItemUnClaimContactDriver -> {
                    tvConfirmContent.text = "确定要联系司机吗？"
                    optionType = 3
                    hintDialog.show()
                }
                R.id.tvAllWaybillItemUnClaimContactService -> {
                    tvConfirmContent.text = "确定要联系客服吗？"
                    optionType = 4
                    hintDialog.show()
                }
                // Both logistics-detail buttons open the same screen with the order ids, the
                // entity id and the actual departure and arrival times.
                R.id.tvAllWaybillItemCompletedLogisticsDetail,
                R.id.tvAllWaybillItemUnRecevierLogisticsDetail -> {//物流详情
                    start(
                        this@AllWayBillFragment, LogisticsDetailActivity::class.java, mapOf(
                            "orderId" to allWaybillAdapter.getItem(position).order_id,
                            "orderNo" to allWaybillAdapter.getItem(position).order_no,
                            "entityName" to allWaybillAdapter.getItem(position).bd_entity_id,
                            "startTime" to allWaybillAdapter.getItem(position).actual_departure_time,
                            "endTime" to allWaybillAdapter.getItem(position).actual_arrive_time,
                        )
                    )
                }
                // Complaint and grade open the same screen with the same extras and differ only in
                // "type": 1 here, 0 for grade.
                R.id.tvAllWaybillItemCompletedLogisticsComplain -> { //投诉
                    start(
                        this@AllWayBillFragment, LogisticsGradeActivity::class.java, mapOf(
                            "orderId" to allWaybillAdapter.getItem(position).order_id,
                            "type" to 1,
                            "orderNo" to allWaybillAdapter.getItem(position).order_no,
                            "evalId" to allWaybillAdapter.getItem(position).eval_id,
                            "complaintId" to allWaybillAdapter.getItem(position).complaint_id,
                            "entityName" to allWaybillAdapter.getItem(position).bd_entity_id,
                            "startTime" to allWaybillAdapter.getItem(position).actual_departure_time,
                            "endTime" to allWaybillAdapter.getItem(position).actual_arrive_time,
                        )
                    )
                }
                R.id.tvAllWaybillItemCompletedLogisticsGrade -> { //评价
                    start(
                        this@AllWayBillFragment, LogisticsGradeActivity::class.java, mapOf(
                            "orderId" to allWaybillAdapter.getItem(position).order_id,
                            "type" to 0,
                            "orderNo" to allWaybillAdapter.getItem(position).order_no,
                            "evalId" to allWaybillAdapter.getItem(position).eval_id,
                            "complaintId" to allWaybillAdapter.getItem(position).complaint_id,
                            "entityName" to allWaybillAdapter.getItem(position).bd_entity_id,
                            "startTime" to allWaybillAdapter.getItem(position).actual_departure_time,
                            "endTime" to allWaybillAdapter.getItem(position).actual_arrive_time,
                        )
                    )
                }
            }
        }
        // Tapping the row itself opens the detail screen; its key is "order_id", not the "orderId"
        // used by the other screens.
        allWaybillAdapter.setOnItemClickListener { _, _, position ->
            start(
                this, WaybillDetailActivity::class.java, mapOf(
                    "order_id" to allWaybillAdapter.getItem(position).order_id
                )
            )
        }
    }

    /**
     * A null or empty number only shows a toast. Otherwise the CALL_PHONE permission is requested
     * and the number is dialled only in onSuccess; no denial callback is given here.
     */
    fun contactMobile(mobile: String?) {
        if (mobile.isNullOrEmpty()) {
            showToast(App.mInstance, "暂无联系方式哦~")
        } else {
            rePermissions(
                activity!!,
                arrayOf(arrayOf(android.Manifest.permission.CALL_PHONE)),
                object : PermissionListener {
                    override fun onSuccess() {
                        mobile.callMobile(activity!!)
                    }
                })
        }
    }

    private fun initPop() {
        waybillOptionPop = WaybillOptionPop(App.mInstance).apply {
            setOnItemClickListener {
                dismiss()
                tvConfirmContent.text = "确定要取消运单?"
                hintDialog.show()
            }
        }
        waybillContactPop = WaybillContactPop(App.mInstance).apply {
            // Type 0 selects the driver and type 1 customer service. Any other type leaves
            // optionType and the text as they were, yet the dialog still opens.
            setOnItemClickListener { type ->
                if (type == 0) {
                    optionType = 3
                    tvConfirmContent.text =  "确定要联系司机吗？"
                }
                if (type == 1) {
                    optionType = 4
                    tvConfirmContent.text = "确定要联系客服吗？"
                }
                dismiss()
                hintDialog.show()
            }
        }
    }

    private fun initHintDialog() {
        // The dialog is built once and reused; each action rewrites its message text before
        // showing it.
        activity!!.createCancelConfirm(R.layout.hint_dialog_layout).apply {
            tvConfirmContent = findViewById(R.id.tvConfirmContent)
            tvConfirmCancel = findViewById(R.id.tvConfirmCancel)
            tvConfirmSure = findViewById(R.id.tvConfirmSure)
            tvConfirmCancel.setOnClickListener { dismiss() }
            // The dialog is dismissed first, and the order is then looked up by curPos at confirm
            // time.
            tvConfirmSure.setOnClickListener {
                dismiss()
                when (optionType) {
                    0,
                    2 -> {//取消运单
                        showLoadingView()
                        waybillViewModel.cancelWaybillForAll(
                            createBodyPart(
                                mutableMapOf(
                                    "order_id" to allWaybillAdapter.getItem(curPos).order_id
                                )
                            )
                        )
                    }
                    1 -> {
                        showLoadingView()
                        // The global is set before the payment request so the wxPayBean observer
                        // will start the payment.
                        Constant.WX_PAY_PAGE = 2
                        payViewModel.weChatPayment(
                            createBodyPart(
                                mutableMapOf(
                                    "order_id" to allWaybillAdapter.getItem(curPos).order_id
                                )
                            )
                        )
                    }
                    3 -> {
                        contactMobile(allWaybillAdapter.getItem(curPos).carrier_mobile)
                    }
                    4 -> {
                        // The service number comes from the global config; a missing config or
                        // number gives null, so contactMobile only shows its toast.
                        contactMobile(getGlobalConfig()?.config_service_tel?.toString())
                    }
                    5 -> {
                        showLoadingView()
                        waybillViewModel.confirmCargoAll(
                            createBodyPart(
                                mutableMapOf(
                                    "order_id" to allWaybillAdapter.getItem(curPos).order_id
                                )
                            )
                        )
                    }
                }
            }
            // The dialog is stored here, inside apply, after its buttons are wired.
            hintDialog = this
        }
    }

    /**
     * On page 1 only the spinner stops. On a later page the counter is lowered if a load was
     * running, and the load is marked as failed so the user can retry. For example, when page 3
     * fails, page returns to 2 and the next load-more asks for 3 again.
     */
    override fun onError() {
        super.onError()
        if (page == 1) {
            view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
        }
        if (page > 1) {
            if (allWaybillAdapter.loadMoreModule.isLoading) page--
            allWaybillAdapter.loadMoreModule.loadMoreFail()
        }
        hideLoadingView()
    }


    /**
     * The first load goes through refreshData, so it shows the spinner and starts from an empty
     * list.
     */
    override fun initData() = refreshData()

    /**
     * Asks for the given page with type "1" and a page size of pageSize, with every value sent as
     * a string; the result arrives through the allWaybills observer.
     */
    private fun getData() {
        waybillViewModel.getAllWaybillList(
            createQueryParams(
                mutableMapOf(
                    "type" to "1",
                    "page" to page.toString(),
                    "pagesize" to pageSize.toString()
                )
            )
        )
    }

    companion object {
        /**
         * Creates the fragment with no arguments, since all its state is set up in initView and
         * initData.
         */
        fun newInstance() = AllWayBillFragment()
    }
}
