/*
 * Shows a paged list of shipments fetched with type "4" and lets the user pull to refresh, load
 * more, copy a freight number or open a shipment's details. Both refresh paths reset the page
 * counter and the accumulated list, then call getData, which asks the view model for that page.
 * The view model's cancelList observer appends each result and uses the page number to decide
 * whether to stop the refresh spinner or settle the load-more footer. onError undoes the page step
 * of a failed load-more.
 */
package com.dy.express.shipper.ui.fragment.ship

import androidx.recyclerview.widget.LinearLayoutManager
import com.dy.express.shipper.App
import com.dy.express.shipper.R
import com.dy.express.shipper.adapter.CancelShipAdapter
import com.dy.express.shipper.base.BaseVMFragment
import com.dy.express.shipper.bean.ShipmentBean
import com.dy.express.shipper.ui.activity.ShipmentsDetailActivity
import com.dy.express.shipper.utils.start
import com.dy.express.shipper.utils.ext.copyTextIntoClipboard
import com.dy.express.shipper.utils.ext.showToast
import com.dy.express.shipper.viewModel.ShipmentViewModel
import com.dy.express.shipper.widget.loadview.CommonLoadMoreView
import kotlinx.android.synthetic.main.ship_fragment_option_layout.*

class CanceledFragment : BaseVMFragment() {
    private lateinit var cancelShipAdapter: CancelShipAdapter
    private lateinit var shipmentViewModel: ShipmentViewModel
    // One-based page counter, reset to 1 on refresh and raised by load-more; the observer and
    // onError test page == 1 to tell a refresh from a load-more.
    private var page = 1
    private var pageSize = 10
    // Holds every row received since the last reset.
    private var datas = mutableListOf<ShipmentBean>()
    companion object {
        fun newInstance():CanceledFragment{
            return CanceledFragment()
        }
    }

    override fun getLayout(): Int {
        return R.layout.ship_fragment_option_layout
    }

    override fun initView() {
        shipmentViewModel = createViewModel()
        refreshShip.setOnRefreshListener {
            page = 1
            datas.clear()
            getData()
        }
        initAdapter()
        // Example: page 2 returns 0 rows, so loadMoreEnd stops further load-more requests; a
        // non-empty page calls loadMoreComplete so the next scroll can ask for page 3.
        shipmentViewModel.cancelList.observe(this){
            // Pages are appended to one list that is copied into the adapter; a refresh must clear
            // it first or the rows would repeat.
            datas.addAll(it)
            cancelShipAdapter.setList(datas)
            if (page == 1){
                refreshShip.isRefreshing = false
            }else{
                if (it.size == 0){
                    cancelShipAdapter.loadMoreModule.loadMoreEnd()
                }else{
                    cancelShipAdapter.loadMoreModule.loadMoreComplete()
                }
            }
        }
    }

    private fun initAdapter(){
        cancelShipAdapter = CancelShipAdapter(R.layout.fragment_cancel_ship_item_layout).apply {
            loadMoreModule.loadMoreView = CommonLoadMoreView()
            // Keeps a first page too short to fill the screen from at once triggering a request
            // for page 2.
            loadMoreModule.isEnableLoadMoreIfNotFullPage = false
            loadMoreModule.setOnLoadMoreListener {
                // The counter moves before the request so that getData sends the new page number.
                page += 1
                getData()
            }
            addChildClickViewIds(R.id.tvCancelShipCopy)
            setOnItemChildClickListener { _, view, position ->
                when(view.id){
                    R.id.tvCancelShipCopy ->{
                        // The row is the adapter's own, which it keeps while a refresh reloads datas.
                        App.mInstance.copyTextIntoClipboard(cancelShipAdapter.getItem(position).freight_no)
                        App.mInstance.showToast("复制成功")
                    }
                }
            }
            setOnItemClickListener { _, view, position ->
                start(this@CanceledFragment, ShipmentsDetailActivity::class.java,
                    mapOf("freightId" to cancelShipAdapter.getItem(position).freight_id))
            }
        }
        rvShip.run {
            layoutManager = LinearLayoutManager(App.mInstance)
            adapter = cancelShipAdapter
        }
    }

    override fun initData() {
        // The first load does not come from a swipe, so the spinner is turned on here for the
        // observer's page-1 branch to turn off.
        refreshShip.isRefreshing = true
        page = 1
        datas.clear()
        getData()
    }

    override fun onError() {
        super.onError()
        if (page == 1){
            refreshShip.isRefreshing = false
        }
        if (page  > 1){
            // Rolling back lets a retry ask for the same page: page 3 fails, page returns to 2,
            // and the next load-more raises it to 3 again.
            if (cancelShipAdapter.loadMoreModule.isLoading) page--
            cancelShipAdapter.loadMoreModule.loadMoreFail()
        }
    }

    private fun getData(){
        // pageSize stays 10; all values are sent as strings.
        shipmentViewModel.getShipmentListCancel(createQueryParams(mutableMapOf(
            "type" to "4",
            "page" to page.toString(),
            "pagesize" to pageSize.toString()
        )))
    }
}
