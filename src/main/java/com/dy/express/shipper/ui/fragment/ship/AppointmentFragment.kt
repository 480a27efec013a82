/*
 * Shows a paged list of appointment shipments, fetched with query type "3", and lets the user
 * refresh it, load more, copy a freight number, open details or quote management, and cancel a
 * shipment or its appointment. initView creates the view model, then registers its observers and
 * builds the adapter, the confirm dialog and the popup. initData calls refreshList, which resets
 * to page 1 and calls getData. Results come back through the appointmentList LiveData, which
 * appends to datas. Click handlers store curPos and optionType for the shared confirm dialog to
 * read, and each cancel result reloads from page 1.
 */
package com.dy.express.shipper.ui.fragment.ship

import android.app.Dialog
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dy.express.shipper.App
import com.dy.express.shipper.R
import com.dy.express.shipper.adapter.AppointmentShipAdapter
import com.dy.express.shipper.base.BaseVMFragment
import com.dy.express.shipper.bean.ShipmentBean
import com.dy.express.shipper.popwindow.CancelAppointPop
import com.dy.express.shipper.ui.activity.OfferQuoteManageActivity
import com.dy.express.shipper.ui.activity.ShipmentsDetailActivity
import com.dy.express.shipper.utils.createCancelConfirm
import com.dy.express.shipper.utils.start
import com.dy.express.shipper.utils.ext.copyTextIntoClipboard
import com.dy.express.shipper.utils.ext.showToast
import com.dy.express.shipper.viewModel.ShipmentViewModel
import com.dy.express.shipper.widget.loadview.CommonLoadMoreView

class AppointmentFragment : BaseVMFragment() {
    /**
     * One-based page number. Refresh resets it to 1, load-more increments it, and onError rolls it
     * back when a load-more fails.
     */
    private var page = 1
    private var pageSize = 10
    /**
     * Holds every page loaded so far; the whole list is handed to the adapter after each response.
     */
    private var datas = mutableListOf<ShipmentBean>()
    /**
     * Adapter position of the most recently clicked child view, read later when the confirm
     * dialog's sure button is pressed.
     */
    private var curPos = 0

    private lateinit var shipmentViewModel: ShipmentViewModel
    private lateinit var appointmentShipAdapter: AppointmentShipAdapter
    private lateinit var hintDialog: Dialog
    private lateinit var tvConfirmCancel: TextView
    private lateinit var tvConfirmContent: TextView
    private lateinit var tvConfirmSure: TextView

    /**
     * Stays -1 until a cancel action is chosen; with -1, confirming sends neither request.
     */
    private var optionType = -1

    private lateinit var cancelAppointPop: CancelAppointPop


    companion object {
        fun newInstance(): AppointmentFragment {
            return AppointmentFragment()
        }
    }

    override fun getLayout(): Int {
        return R.layout.ship_fragment_option_layout
    }

    override fun initView() {

        // Must be created before initRefresh, which registers observers on this view model.
        shipmentViewModel = createViewModel<ShipmentViewModel>()

        initRefresh()

        initAdapter()

        initHintDialog()

        initPop()
    }

    private fun initHintDialog() {
        // The dialog is built once and its text views are kept so each action can set its own
        // prompt before showing it.
        hintDialog =
            createCancelConfirm(activity!!, R.layout.hint_dialog_layout).apply {
                tvConfirmContent = findViewById<TextView>(R.id.tvConfirmContent)
                tvConfirmCancel = findViewById<TextView>(R.id.tvConfirmCancel)
                tvConfirmSure = findViewById<TextView>(R.id.tvConfirmSure)

                tvConfirmCancel.setOnClickListener {
                    this.dismiss()
                }

                // Dismisses first, then cancels the shipment (optionType 0) or its appointment (1);
                // curPos selects the item.
                tvConfirmSure.setOnClickListener {
                    this.dismiss()
                    if (optionType == 0) {
                        showLoadingView()
                        shipmentViewModel.freightCancelAppoint(
                            mutableMapOf("freight_id" to appointmentShipAdapter.getItem(curPos).freight_id).createBodyPart()
                        )
                    }
                    if (optionType == 1) {
                        showLoadingView()
                        shipmentViewModel.cancelBidOwner(mutableMapOf("freight_id" to appointmentShipAdapter.getItem(curPos).freight_id).createBodyPart())
                    }
                }
            }
    }

    private fun initPop() {
        cancelAppointPop =
            CancelAppointPop(App.mInstance).apply {
                setOnItemClickListener {
                    this.dismiss()
                    optionType = 1
                    tvConfirmContent.text = "确定要取消预约吗？"
                    hintDialog.show()
                }
            }
    }

    private fun initRefresh() {
        // Pull-to-refresh path; the layout shows its own spinner, and this handler only resets
        // paging and fetches page 1.
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshShip).setOnRefreshListener {
            page = 1
            datas.clear()
            getData()
        }

        // Each page is appended. For example, a 10-item page 1 followed by a 4-item page 2 leaves
        // 14 entries. Page 1 only stops the spinner. A later page ends load-more only when it is
        // empty, so a short non-empty page still allows one more request.
        shipmentViewModel.appointmentList.observe(this, {
            datas.addAll(it)
            appointmentShipAdapter.setList(datas)
            if (page == 1) {
                requireView().findViewById<SwipeRefreshLayout>(R.id.refreshShip).isRefreshing =
                    false
            } else {
                if (it.size == 0) {
                    appointmentShipAdapter.loadMoreModule.loadMoreEnd()
                } else {
                    appointmentShipAdapter.loadMoreModule.loadMoreComplete()
                }
            }
        })

        // Both cancel results hide the loading view, toast the server message and reload the list
        // from page 1.
        shipmentViewModel.cancelFreightAppoint.observe(this) {
            hideLoadingView()
            App.mInstance.showToast(it.msg)
            refreshList()
        }
        shipmentViewModel.cancelAppointOwnerAll.observe(this) {
            hideLoadingView()
            App.mInstance.showToast(it.msg)
            refreshList()
        }

    }

    private fun refreshList() {
        page = 1
        // Set by hand here because this path is not started by a swipe.
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshShip).isRefreshing = true
        if (datas.size != 0) {
            datas.clear()
        }
        getData()
    }

    private fun initAdapter() {
        appointmentShipAdapter =
            AppointmentShipAdapter(R.layout.fragment_appointment_ship_item_layout).apply {
                loadMoreModule.apply {
                    loadMoreView = CommonLoadMoreView()
                    // Load-more is not triggered while the loaded items do not fill the screen.
                    isEnableLoadMoreIfNotFullPage = false
                    setOnLoadMoreListener {
                        // The page is advanced before the request; onError undoes this if the
                        // request fails.
                        page++
                        getData()
                    }
                }

                addChildClickViewIds(
                    R.id.tvAppointCancelDisGoods,
                    R.id.tvAppointQuoteManage,
                    R.id.tvAppointCopy,
                    R.id.ivAppointCancel
                )

                // curPos is recorded for every child click so the popup and dialog handlers act on
                // this row.
                setOnItemChildClickListener { _, view, position ->
                    curPos = position
                    when (view.id) {
                        R.id.ivAppointCancel -> {
                            cancelAppointPop.showAt(view)
                        }

                        R.id.tvAppointCancelDisGoods -> {
                            optionType = 0
                            tvConfirmContent.text = "确定取消发货吗？"
                            hintDialog.show()
                        }
                        R.id.tvAppointQuoteManage -> {
                            // Passes the row's freight_id under the key "freightId", the same key
                            // used for the detail screen.
                            start<OfferQuoteManageActivity>(mapOf("freightId" to appointmentShipAdapter.getItem(position).freight_id))
                        }
                        R.id.tvAppointCopy -> {
                            App.mInstance.copyTextIntoClipboard(appointmentShipAdapter.getItem(position).freight_no)
                            App.mInstance.showToast("复制成功")
                        }

                    }


                }
                setOnItemClickListener { _, _, position ->
                    start<ShipmentsDetailActivity>(mapOf("freightId" to appointmentShipAdapter.getItem(position).freight_id))
                }
            }


        requireView().findViewById<RecyclerView>(R.id.rvShip).apply {
            layoutManager = LinearLayoutManager(App.mInstance)
            adapter = appointmentShipAdapter
        }

    }

    override fun initData() {
        refreshList()
    }

    override fun onError() {
        super.onError()
        // A failed first page only stops the refresh spinner.
        if (page == 1) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.refreshShip).isRefreshing = false
        }
        if (page > 1) {
            // If a load-more was in progress, the page is decremented so that a retry requests the
            // same page again.
            if (appointmentShipAdapter.loadMoreModule.isLoading) page--
            appointmentShipAdapter.loadMoreModule.loadMoreFail()
        }
    }

    private fun getData() {
        // Requests are always type "3", with page and page size sent as strings; the response
        // arrives through the appointmentList observer.
        shipmentViewModel.getShipmentListAppointment(
            mutableMapOf(
                "type" to "3",
                "page" to page.toString(),
                "pagesize" to pageSize.toString()
            ).createQueryParams()
        )
    }
}
