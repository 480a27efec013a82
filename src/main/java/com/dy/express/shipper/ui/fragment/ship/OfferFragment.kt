/*
 * Shows a paged list of shipments of type "2", ten per page, with pull-to-refresh, load-more and a
 * confirm dialog for cancelling a shipment. `initView` wires the view model, adapter and dialog. A
 * refresh resets `page` to 1 and clears `datas`, `getData` asks the view model, and the
 * `offerShipmentList` observer appends each reply to `datas` and hands the whole list to the
 * adapter. The shared `page` counter tells the observer and `onError` whether a reply belongs to a
 * refresh or a load-more. A cancel runs from a row's child click through `curPos` to the dialog's
 * confirm button, and a successful cancel reloads from page 1.
 */
package com.dy.express.shipper.ui.fragment.ship

import android.app.Dialog
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.dy.express.shipper.App
import com.dy.express.shipper.R
import com.dy.express.shipper.adapter.OfferShipAdapter
import com.dy.express.shipper.base.BaseVMFragment
import com.dy.express.shipper.bean.ShipmentBean
import com.dy.express.shipper.ui.activity.OfferQuoteManageActivity
import com.dy.express.shipper.ui.activity.ShipmentsDetailActivity
import com.dy.express.shipper.utils.createCancelConfirm
import com.dy.express.shipper.utils.start
import com.dy.express.shipper.utils.ext.copyTextIntoClipboard
import com.dy.express.shipper.utils.ext.showToast
import com.dy.express.shipper.viewModel.ShipmentViewModel
import com.dy.express.shipper.widget.loadview.CommonLoadMoreView
import kotlinx.android.synthetic.main.ship_fragment_option_layout.*

class OfferFragment : BaseVMFragment() {
    private lateinit var shipmentViewModel: ShipmentViewModel
    // One-based page number: load-more raises it by one, and a failed load-more lowers it again.
    private var page = 1
    private var pageSize = 10
    private lateinit var offerAdapter: OfferShipAdapter
    // Holds every page loaded so far; `setList` receives this whole list, so it must be emptied
    // before page 1 is requested or rows would appear twice.
    private var datas: MutableList<ShipmentBean> = ArrayList()
    // Row position of the last child click, read later by the dialog's confirm button.
    var curPos = 0
    private lateinit var hintDialog: Dialog
    private lateinit var tvConfirmCancel: TextView
    private lateinit var tvConfirmSure: TextView
    private lateinit var tvConfirmContent: TextView
    companion object {
        fun newInstance() = OfferFragment()
    }


    override fun onError() {
        super.onError()
        hideLoadingView()
        // After a failed page 1 only the refresh spinner stops.
        if (page == 1) {
            refreshShip.isRefreshing = false
        }
        if (page > 1) {
            // Stepping back makes the next load-more ask for the same page again, e.g. a failed
            // page 3 leaves `page` at 2 and the next scroll requests 3.
            if (offerAdapter.loadMoreModule.isLoading) page--
            offerAdapter.loadMoreModule.loadMoreFail()
        }
    }
    override fun initData() {
        refreshList()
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
        with(shipmentViewModel) {
            offerShipmentList.observe(this@OfferFragment, Observer {
                datas.addAll(it)
                offerAdapter.setList(datas)
                // On page 1 only the spinner stops, so an empty first reply does not end
                // load-more; on later pages an empty reply ends paging, any other completes it.
                if (page == 1) {
                    refreshShip.isRefreshing = false
                } else {
                    if (it.isEmpty()) {
                        offerAdapter.loadMoreModule.loadMoreEnd()
                    } else {
                        offerAdapter.loadMoreModule.loadMoreComplete()
                    }

                }
            })
            cancelFreightOffer.observe(this@OfferFragment, Observer {
                hideLoadingView()
                showToast(App.mInstance, it.msg)
                // Reloads from page 1 so the cancelled shipment's row reflects the server's list.
                refreshList()
            })
        }

        initHintDialog()
    }

    private fun refreshList() {
        refreshShip.isRefreshing = true
        page = 1
        if (datas.size != 0) {
            datas.clear()
        }
        getData()
    }

    private fun initHintDialog() {
        hintDialog = activity!!.createCancelConfirm(R.layout.hint_dialog_layout)
        tvConfirmContent = hintDialog.findViewById(R.id.tvConfirmContent)
        tvConfirmCancel = hintDialog.findViewById(R.id.tvConfirmCancel)
        tvConfirmSure = hintDialog.findViewById(R.id.tvConfirmSure)
        tvConfirmContent.text = "确定取消发货吗？"
        tvConfirmCancel.setOnClickListener {
            hintDialog.dismiss()
        }
        tvConfirmSure.setOnClickListener {
            hintDialog.dismiss()
            showLoadingView()
            shipmentViewModel.freightCancelOffer(createBodyPart(mutableMapOf<String, String>().apply {
                // Uses `curPos` as set by the most recent child click, which is the cancel click
                // that opened this dialog.
                this["freight_id"] = offerAdapter.getItem(curPos).freight_id
            }))
        }
    }

    private fun initAdapter() {
        offerAdapter = OfferShipAdapter(R.layout.fragment_offer_ship_item_layout).apply {
            with(loadMoreModule) {
                loadMoreView = CommonLoadMoreView()
                // Load-more will not fire while the rows do not fill the screen.
                isEnableLoadMoreIfNotFullPage = false
                setOnLoadMoreListener {
                    page += 1
                    getData()
                }

            }
            addChildClickViewIds(R.id.tvOfferCancelDisGoods, R.id.tvOfferQuoteManage, R.id.tvOfferCopy)
            setOnItemChildClickListener { _, view, i ->
                curPos = i
                when (view.id) {
                    R.id.tvOfferCancelDisGoods -> {
                        hintDialog.show()
                    }
                    R.id.tvOfferQuoteManage -> {
                        this@OfferFragment.start(
                            OfferQuoteManageActivity::class.java,
                                mapOf("freightId" to offerAdapter.getItem(i).freight_id)
                        )
                    }
                    R.id.tvOfferCopy -> {
                        App.mInstance.copyTextIntoClipboard(offerAdapter.getItem(i).freight_no)
                        showToast(App.mInstance, "复制成功")
                    }
                }
            }
            setOnItemClickListener { _, _, i ->
                this@OfferFragment.start(
                    ShipmentsDetailActivity::class.java,
                    mapOf("freightId" to offerAdapter.getItem(i).freight_id)
                )
            }
        }
        rvShip.layoutManager = LinearLayoutManager(App.mInstance)
        rvShip.adapter = offerAdapter
    }

    private fun getData() {

        shipmentViewModel.getShipmentListOffer(createQueryParams(mutableMapOf<String, String>().apply {
            // The list type is fixed, and page and page size go as strings in the query map.
            this["type"] = "2"
            this["page"] = page.toString()
            this["pagesize"] = pageSize.toString()
        }))
    }

}
