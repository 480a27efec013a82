/*
 * Shows the shipper's shipment list (query type "1") page by page, with pull-to-refresh and
 * load-more, and lets the user cancel a shipment or its appointment after a confirm dialog.
 * getData sends the current page to ShipmentViewModel. The allShipmentList observer adds the rows
 * to shipments, hands them to the adapter, then ends either the refresh spinner or the load-more
 * state. A finished cancel hides the loading view, shows a toast and reloads from page 1. Click
 * handlers set curPos and optionType before showing the shared dialog, and its confirm button
 * reads them.
 */
package com.dy.express.shipper.ui.fragment.ship

import android.app.Dialog
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dy.express.shipper.App
import com.dy.express.shipper.R
import com.dy.express.shipper.adapter.AllShipAdapter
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

class AllShipFragment : BaseVMFragment() {
    private lateinit var shipmentViewModel: ShipmentViewModel
    companion object{
        fun newInstance() = AllShipFragment()
    }
    /**
     * Page 1 is the first page. Refresh sets it back to 1, load-more adds one, and onError takes
     * one off after a failed load-more. The list observer and onError check whether page is 1 to
     * decide which UI state to finish.
     */
    private var page: Int = 1
    private var pageSize : Int = 10
    private lateinit var cancelAppointPop: CancelAppointPop
    private lateinit var allShipAdapter:AllShipAdapter
    /**
     * Holds every page loaded so far. Each result is added here and the whole list goes to the
     * adapter, so it must be cleared before page 1 is requested again, or rows would repeat.
     */
    private var shipments = mutableListOf<ShipmentBean>()
    override fun getLayout(): Int = R.layout.ship_fragment_option_layout

    override fun initView() {
        shipmentViewModel = createViewModel<ShipmentViewModel>()
        //下拉刷新
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshShip).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                page = 1
                shipments.clear()
                getData()
            }
        })
        initAdapter()
        // Example: page 2 brings 10 rows, so they are added and loadMoreComplete allows another
        // load. An empty later page calls loadMoreEnd, which stops further loading. On page 1,
        // only the spinner is turned off.
        shipmentViewModel.allShipmentList.observe(this, Observer {
            shipments.addAll(it)
            allShipAdapter.setList(shipments)
            if (page == 1) {
                requireView().findViewById<SwipeRefreshLayout>(R.id.refreshShip).isRefreshing = false
            } else {
                if (it!!.size == 0) {
                    allShipAdapter.loadMoreModule.loadMoreEnd()
                } else {
                    allShipAdapter.loadMoreModule.loadMoreComplete()
                }
            }
        })

        // After either cancel finishes, the list reloads from page 1 so the changed shipment shows
        // its new state.
        shipmentViewModel.cancelFreightAll.observe(this, Observer {
            hideLoadingView()
            App.mInstance.showToast(it.msg)
            refreshList()
        })
        shipmentViewModel.cancelAppointOwnerAll.observe(this, Observer {
            hideLoadingView()
            App.mInstance.showToast(it.msg)
            refreshList()
        })
        initHintDialog()
        initPop()
    }

    private fun refreshList() {
        // The spinner is set by code here because this path also runs from initData and after a
        // cancel, not only after a swipe.
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshShip).isRefreshing = true
        page = 1
        if (shipments.size > 0) {
            shipments.clear()
        }
        getData()
    }

    private  fun initHintDialog() {
        // One dialog serves both cancel actions. Only its content text changes, and optionType
        // decides what the confirm button does.
        hintDialog = activity!!.createCancelConfirm(R.layout.hint_dialog_layout)
        tvConfirmContent = hintDialog.findViewById(R.id.tvConfirmContent)
        tvConfirmCancel = hintDialog.findViewById(R.id.tvConfirmCancel)
        tvConfirmSure = hintDialog.findViewById(R.id.tvConfirmSure)
        tvConfirmCancel.setOnClickListener {
            hintDialog.dismiss()
        }
        tvConfirmSure.setOnClickListener {
            hintDialog.dismiss()
            // optionType 0 (cancel-shipment button) cancels the shipment, 1 (the pop) its appointment.
            if (optionType == 0) {
                showLoadingView()
                shipmentViewModel.let {
                    // curPos is the position saved at the last child click, so the request uses
                    // that row's freight_id.
                    it.freightCancelAll(createBodyPart(mutableMapOf("freight_id" to allShipAdapter.getItem(curPos).freight_id)))
                }
            }
            if (optionType == 1) {
                showLoadingView()
                shipmentViewModel.cancelBidOwner(createBodyPart(mutableMapOf("freight_id" to allShipAdapter.getItem(curPos).freight_id)))
            }
        }
    }

    //取消预约
    private fun initPop() {
        cancelAppointPop  = CancelAppointPop(App.mInstance).apply {
            setOnItemClickListener {
                dismiss()
                // The pop only sets the action type. curPos was already saved by the
                // ivCancelAppoint click that opened the pop.
                optionType = 1
                tvConfirmContent.text = "确定要取消预约吗？"
                hintDialog.show()
            }
        }
    }

    override fun initData() {
        refreshList()
    }


    var curPos: Int = 0

    /**
     * Starts at -1, which matches neither branch of the confirm button, so confirming does nothing
     * until a click sets a type.
     */
    var optionType = -1
    private lateinit var hintDialog: Dialog
    private lateinit var tvConfirmCancel: TextView
    private lateinit var tvConfirmSure: TextView
    private lateinit var tvConfirmContent: TextView

    private fun initAdapter() {
        allShipAdapter = AllShipAdapter(R.layout.fragment_all_ship_item_layout).apply {
            loadMoreModule.loadMoreView = CommonLoadMoreView()
            // Load-more does not fire while the first page does not fill the screen.
            loadMoreModule.isEnableLoadMoreIfNotFullPage = false
            loadMoreModule.setOnLoadMoreListener {
                page += 1
                getData()
            }
            setOnItemClickListener { _, _, position ->
                start(ShipmentsDetailActivity::class.java, mapOf("freightId" to allShipAdapter.getItem(position).freight_id)) //货源详情
            }
            // Only these child views reach the child click listener below.
            addChildClickViewIds(R.id.tvAllShipCancelDisGoods, R.id.tvAllShipQuoteManage, R.id.tvAllShipCopy,R.id.ivCancelAppoint)
            setOnItemChildClickListener { _, view, position ->
                curPos = position
                when (view.id) {
                    R.id.ivCancelAppoint -> {
                        cancelAppointPop.showAt(view)
                    }
                    R.id.tvAllShipCancelDisGoods -> { //取消发货
                        optionType = 0
                        tvConfirmContent.text = "确定取消发货吗？"
                        hintDialog.show()
                    }
                    R.id.tvAllShipQuoteManage -> { //报价管理
                        start(OfferQuoteManageActivity::class.java, mapOf("freightId" to allShipAdapter.getItem(position).freight_id))
                    }
                    R.id.tvAllShipCopy -> { //复制
                        App.mInstance.copyTextIntoClipboard(allShipAdapter.getItem(position).freight_no)
                        App.mInstance.showToast( "复制成功")
                    }
                }
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rvShip).layoutManager = LinearLayoutManager(App.mInstance)
        requireView().findViewById<RecyclerView>(R.id.rvShip).adapter = allShipAdapter
    }


    /**
     * Example: page 2 fails while loading, so page goes back to 1 and loadMoreFail is shown. The
     * next load-more raises page to 2 again and asks for the same page.
     */
    override fun onError() {
        super.onError()
        hideLoadingView()
        if (page == 1) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.refreshShip).isRefreshing = false
        }
        if (page > 1) {
            if (allShipAdapter.loadMoreModule.isLoading) page--
            allShipAdapter.loadMoreModule.loadMoreFail()
        }
    }

    private fun getData(){
        shipmentViewModel.let {
            // Example: the third page sends type=1, page=3 and pagesize=10.
            it.getShipmentListAll(createQueryParams(mutableMapOf("type" to "1","page" to page.toString(),"pagesize" to pageSize.toString())))
        }
    }
}
