/*
 * Shows a paged list of completed waybills, requested with query type "5", and supports
 * pull-to-refresh and load-more. From each row the user can copy the order number, open detail,
 * grade or complaint screens, or phone someone. initView builds the adapter, contact popup and
 * confirm dialog, and initData requests the first page. Each page arrives through the view model's
 * completedWaybills LiveData and is appended to waybills, and the current page number decides
 * whether the refresh spinner or the load-more footer is updated. Choosing a contact in the popup
 * sets optionType and the dialog text, confirming calls contactMobile, and onError rolls page back
 * when a load-more request fails.
 */
package com.dy.express.shipper.ui.fragment.waybill

import android.Manifest
import android.app.Dialog
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dy.express.shipper.App
import com.dy.express.shipper.R
import com.dy.express.shipper.adapter.CompletedWaybillAdapter
import com.dy.express.shipper.base.BaseVMFragment
import com.dy.express.shipper.bean.WaybillBean
import com.dy.express.shipper.popwindow.WaybillContactPop
import com.dy.express.shipper.ui.activity.LogisticsDetailActivity
import com.dy.express.shipper.ui.activity.LogisticsGradeActivity
import com.dy.express.shipper.ui.activity.WaybillDetailActivity
import com.dy.express.shipper.utils.createCancelConfirm
import com.dy.express.shipper.utils.start
import com.dy.express.shipper.utils.core.PermissionListener
import com.dy.express.shipper.utils.core.callMobile
import com.dy.express.shipper.utils.core.rePermissions
import com.dy.express.shipper.utils.ext.copyTextIntoClipboard
import com.dy.express.shipper.utils.ext.showToast
import com.dy.express.shipper.viewModel.WaybillViewModel
import com.dy.express.shipper.widget.loadview.CommonLoadMoreView

class CompletedFragment : BaseVMFragment() {
    private lateinit var waybillViewModel: WaybillViewModel
    /**
     * One-based page number, sent as the "page" parameter. It is incremented before each load-more
     * request and reset to 1 on refresh, and the observer and onError use page == 1 to tell a
     * first load from a load-more.
     */
    private var page: Int = 1
    private var pageSize: Int = 10
    private lateinit var completedAdapter: CompletedWaybillAdapter
    private lateinit var waybillContactPop: WaybillContactPop
    internal lateinit var hintDialog: Dialog
    /**
     * Accumulates the rows of every loaded page and is handed whole to the adapter; refresh clears
     * it before refetching so page 1 is not appended after old rows.
     */
    internal var waybills: MutableList<WaybillBean> = mutableListOf()
    /**
     * Adapter position of the last child click; the confirm button later reads the carrier mobile
     * from this row.
     */
    internal var curPos: Int = 0
    internal lateinit var tvConfirmContent: TextView
    private lateinit var tvConfirmCancel: TextView
    private lateinit var tvConfirmSure: TextView
    // 0: contact customer service, 1: contact the driver
    internal var optionType: Int = -1

    override fun getLayout(): Int {
        return R.layout.fragment_all_waybill_layout
    }


    override fun initView() {
        waybillViewModel = createViewModel()
        initAdapter()
        val swipeRefreshLayout =
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        // Pull-to-refresh restarts paging from page 1 with an empty list.
        swipeRefreshLayout.setOnRefreshListener {
            page = 1
            waybills.clear()
            getData()
        }
        // Appends each delivered page, then updates paging state: on page 1 only the spinner is
        // stopped, even for an empty result. For example, page 2 with 10 rows calls
        // loadMoreComplete, while page 3 with 0 rows calls loadMoreEnd and so stops further
        // load-more.
        waybillViewModel.completedWaybills.observe(this, Observer {
            waybills.addAll(it)
            completedAdapter.setList(waybills)
            if (page == 1) {
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
                    .isRefreshing = false
            } else {
                if (it.size == 0) {
                    completedAdapter.loadMoreModule.loadMoreEnd()
                } else {
                    completedAdapter.loadMoreModule.loadMoreComplete()
                }
            }
        })
        initPop()
        initHintDialog()
    }

    private fun initAdapter() {
        completedAdapter = CompletedWaybillAdapter(
            App.mInstance,
            R.layout.fragment_waybil_completed_item_layout
        )
        completedAdapter.loadMoreModule.loadMoreView = CommonLoadMoreView()
        // Load-more is not triggered when the first page does not fill the screen.
        completedAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
        // Increments page before requesting; onError undoes this if the request fails.
        completedAdapter.loadMoreModule.setOnLoadMoreListener {
            page++
            getData()
        }
        completedAdapter.addChildClickViewIds(
            R.id.ivWaybillCompletedOption,
            R.id.tvCompletedItemCompletedLogisticsDetail,
            R.id.tvCompletedItemCompletedLogisticsGrade,
            R.id.tvCompletedItemCompletedComplain,
            R.id.tvCompletedItemCopy
        )
        // Records the position first so the popup and confirm dialog act on the tapped row.
        completedAdapter.setOnItemChildClickListener { adapter, view, position ->
            curPos = position
            when (view.id) {
                R.id.ivWaybillCompletedOption -> {
                    waybillContactPop.showAt(view)
                }
                R.id.tvCompletedItemCopy -> {
                    App.mInstance.copyTextIntoClipboard(completedAdapter.getItem(position).order_no)
                    // Copies the row's order number and shows a toast.
                    App.mInstance.showToast("复制成功")
                }
                R.id.tvCompletedItemCompletedLogisticsDetail -> {
                    start(
                        LogisticsDetailActivity::class.java, mapOf(
                            "orderId" to completedAdapter.getItem(position).order_id,
                            "orderNo" to completedAdapter.getItem(position).order_no,
                            "entityName" to completedAdapter.getItem(position).bd_entity_id,
                            "startTime" to completedAdapter.getItem(position).actual_departure_time,
                            "endTime" to completedAdapter.getItem(position).actual_arrive_time
                        )
                    )
                }
                // Grade and complaint open the same screen with the same extras, distinguished
                // only by "type": 0 here, 1 for complaint.
                R.id.tvCompletedItemCompletedLogisticsGrade -> {
                    start(
                        LogisticsGradeActivity::class.java, mapOf(
                            "orderId" to completedAdapter.getItem(position).order_id,
                            "type" to 0,
                            "orderNo" to completedAdapter.getItem(position).order_no,
                            "evalId" to completedAdapter.getItem(position).eval_id,
                            "complaintId" to completedAdapter.getItem(position).complaint_id,
                            "entityName" to completedAdapter.getItem(position).bd_entity_id,
                            "startTime" to completedAdapter.getItem(position).actual_departure_time,
                            "endTime" to completedAdapter.getItem(position).actual_arrive_time
                        )
                    )
                }
                R.id.tvCompletedItemCompletedComplain -> {
                    start(
                        LogisticsGradeActivity::class.java, mapOf(
                            "orderId" to completedAdapter.getItem(position).order_id,
                            "type" to 1,
                            "orderNo" to completedAdapter.getItem(position).order_no,
                            "evalId" to completedAdapter.getItem(position).eval_id,
                            "complaintId" to completedAdapter.getItem(position).complaint_id,
                            "entityName" to completedAdapter.getItem(position).bd_entity_id,
                            "startTime" to completedAdapter.getItem(position).actual_departure_time,
                            "endTime" to completedAdapter.getItem(position).actual_arrive_time
                        )
                    )
                }
            }
        }
        // Tapping a row outside the child views opens the waybill detail, passing the id under the
        // key "order_id" rather than "orderId".
        completedAdapter.setOnItemClickListener { adapter, view, position ->
            start(
                WaybillDetailActivity::class.java,
                mapOf(
                    "order_id" to completedAdapter.getItem(position).order_id
                )
            )
        }
        requireView().findViewById<RecyclerView>(R.id.wayBillRv).apply {
            layoutManager = LinearLayoutManager(App.mInstance)
            adapter = completedAdapter
        }

    }

    private fun initPop() {
        waybillContactPop = WaybillContactPop(App.mInstance)
        // Popup index 0 sets optionType 1 (carrier mobile) and index 1 sets optionType 0 (service
        // phone). Any other index leaves optionType and the text unchanged, yet the dialog is
        // still shown.
        waybillContactPop.setOnItemClickListener {
            if (it == 0) {
                optionType = 1
                tvConfirmContent.text = "确定要联系司机吗？"
            }
            if (it == 1) {
                optionType = 0
                tvConfirmContent.text = "确定要联系客服吗？"
            }
            waybillContactPop.dismiss()
            hintDialog.show()
        }
    }

    private fun initHintDialog() {
        // The dialog is built once and reused; its text is set by the popup before each show.
        val dialog = activity!!.createCancelConfirm(R.layout.hint_dialog_layout)
        tvConfirmContent = dialog.findViewById(R.id.tvConfirmContent)
        tvConfirmCancel = dialog.findViewById(R.id.tvConfirmCancel)
        tvConfirmSure = dialog.findViewById(R.id.tvConfirmSure)
        tvConfirmCancel.setOnClickListener {
            dialog.dismiss()
        }
        tvConfirmSure.setOnClickListener {
            // Dismisses first, then dispatches on optionType to a phone number source.
            dialog.dismiss()
            when (optionType) {
                // Null when the global config or its service phone field is absent, which
                // contactMobile turns into a toast.
                0 -> contactMobile(getGlobalConfig()?.config_service_tel?.toString())
                1 -> contactMobile(completedAdapter.getItem(curPos).carrier_mobile)
            }
        }
        hintDialog = dialog
    }

    internal fun contactMobile(mobile: String?) {
        // A null or empty number shows a toast and returns without asking for any permission.
        if (mobile.isNullOrEmpty()) {
            App.mInstance.showToast("暂无联系方式哦~")
            return
        }
        // The call is placed only from onSuccess, after CALL_PHONE is granted.
        rePermissions(
            activity!!,
            arrayOf(arrayOf(Manifest.permission.CALL_PHONE)),
            listener = object : PermissionListener {
                override fun onSuccess() {
                    callMobile(mobile, activity!!)
                }
            })
    }

    companion object {
        fun newInstance(): CompletedFragment {
            return CompletedFragment()
        }
    }


    override fun initData() {
        // The spinner is turned on explicitly because a programmatic load does not start it, and
        // the observer turns it off for page 1.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = true
        getData()
    }

    private fun getData() {
        // All parameters are strings; for example page 2 sends "type"="5", "page"="2",
        // "pagesize"="10".
        waybillViewModel.getCompletedWaybillList(
            createQueryParams(
                mutableMapOf(
                    "type" to "5", "page" to page.toString(),
                    "pagesize" to pageSize.toString()
                )
            )
        )
    }

    override fun onError() {
        super.onError()
        // A failed first page just stops the spinner.
        if (page == 1) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing =
                false
        }
        if (page > 1) {
            // Rolls page back only while load-more is in progress, so a retry asks for the same
            // page. For example, a failure on page 3 resets page to 2, and the next load-more
            // increments it to 3 again.
            if (completedAdapter.loadMoreModule.isLoading) page--
            completedAdapter.loadMoreModule.loadMoreFail()
        }
    }
}
