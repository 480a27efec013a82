/*
 * Shows a paged list of unclaimed waybills with pull-to-refresh and load-more, and lets the user
 * copy an order number, open a waybill's detail, call customer service or the carrier, or cancel a
 * waybill. One confirmation dialog serves the call and cancel actions. Each row click records
 * optionType and curPos and sets the dialog text, and the confirm button later acts on those two
 * fields. Every fetch goes through getData with the current page. The list observer and onError
 * both read page to decide whether to stop the refresh spinner or settle load-more. A confirmed
 * cancellation ends in refreshData, which reloads from page 1.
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
import com.dy.express.shipper.adapter.UnClaimWaybillAdapter
import com.dy.express.shipper.base.BaseVMFragment
import com.dy.express.shipper.bean.WaybillBean
import com.dy.express.shipper.popwindow.WaybillOptionPop
import com.dy.express.shipper.ui.activity.WaybillDetailActivity
import com.dy.express.shipper.utils.createCancelConfirm
import com.dy.express.shipper.utils.start
import com.dy.express.shipper.utils.core.callMobile
import com.dy.express.shipper.utils.core.PermissionListener
import com.dy.express.shipper.utils.core.rePermissions
import com.dy.express.shipper.utils.ext.showToast
import com.dy.express.shipper.utils.ext.copyTextIntoClipboard
import com.dy.express.shipper.viewModel.WaybillViewModel
import com.dy.express.shipper.widget.loadview.CommonLoadMoreView

/**
 * 文件描述：未认领运单
 */
class UnClaimFragment : BaseVMFragment() {
    /**
     * One-based page number. It is incremented before a load-more fetch and decremented in onError
     * when that fetch fails, so it names the last page requested.
     */
    private var page = 1
    private var pageSize = 10

    lateinit var waybillViewModel: WaybillViewModel

    var waybills = mutableListOf<WaybillBean>()

    private lateinit var unClaimAdapter: UnClaimWaybillAdapter

    private lateinit var waybillOptionPop: WaybillOptionPop

    private lateinit var hintDialog: Dialog

    private lateinit var contactDialog: Dialog

    private lateinit var tvConfirmSure: TextView
    private lateinit var tvConfirmContent: TextView
    private lateinit var tvConfirmCancel: TextView

    /**
     * 0 means call customer service, 1 means call the row's carrier and 2 means cancel the row's
     * waybill. The initial -1 matches no branch in the confirm handler.
     */
    var optionType = -1

    /**
     * Adapter position of the row whose button was last clicked. The confirm handler reads the
     * item at this position.
     */
    var curPos = 0

    override fun getLayout(): Int = R.layout.fragment_all_waybill_layout

    override fun initView() {
        waybillViewModel = createViewModel()
        initAdapter()
        //刷新
        view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener {
            page = 1
            waybills.clear()
            getData()
        }

        // Each response is appended to waybills, so the list must be cleared before a page-1 fetch or
        // rows would repeat. On page 1 only the refresh spinner stops; on later pages an empty
        // result ends load-more and anything else marks it complete.
        waybillViewModel.unClaimWaybills.observe(this, Observer {
            waybills.addAll(it)
            unClaimAdapter.setList(waybills)
            if (page == 1) view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing =
                false else {
                if (it.size == 0) unClaimAdapter.loadMoreModule.loadMoreEnd() else unClaimAdapter.loadMoreModule.loadMoreComplete()
            }
        })

        // Once a cancel request answers, the server message is shown, the loading view is hidden
        // and the list reloads from page 1.
        waybillViewModel.cancelForUnClaim.observe(this, {
            App.mInstance.showToast(it.msg)
            hideLoadingView()
            refreshData()
        })

        initPop()

        initHintDialog()
    }

    private fun refreshData() {
        view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = true
        page = 1
        waybills.clear()
        getData()
    }

    private fun initAdapter() {
        unClaimAdapter = UnClaimWaybillAdapter(App.mInstance, R.layout.fragment_waybill_unclaim_item_layout).apply {
            //设置加载更多监听
            loadMoreModule.loadMoreView = CommonLoadMoreView()
            // Load-more is not triggered when the first page does not fill the screen.
            loadMoreModule.isEnableLoadMoreIfNotFullPage = false
            loadMoreModule.setOnLoadMoreListener {
                // The page advances before the fetch, so the observer treats the response as a
                // later page.
                page++
                getData()
            }
        }
        view!!.findViewById<RecyclerView>(R.id.wayBillRv).layoutManager = LinearLayoutManager(App.mInstance)
        view!!.findViewById<RecyclerView>(R.id.wayBillRv).adapter = unClaimAdapter
        unClaimAdapter.addChildClickViewIds(
            R.id.ivUnClaimOption,
            R.id.tvUnClaimContactService,
            R.id.tvUnClaimContactDriver,
            R.id.tvUnClaimWaybillItemCopy
        )
        unClaimAdapter.setOnItemChildClickListener { _, view, position ->
            curPos = position
            when (view.id) {
                R.id.ivUnClaimOption -> {
                    // optionType is set before the popup opens. The popup's item click then shows
                    // the dialog with the cancel text, so confirming cancels the row at curPos.
                    optionType = 2
                    waybillOptionPop.showAt(view)
                }

                R.id.tvUnClaimContactService -> {
                    optionType = 0
                    tvConfirmContent.text = "确定要联系客服吗？"
                    hintDialog.show()
                }

                R.id.tvUnClaimContactDriver -> {
                    optionType = 1
                    tvConfirmContent.text = "确定要联系司机吗？"
                    hintDialog.show()
                }

                R.id.tvUnClaimWaybillItemCopy -> {
                    // Copies the clicked row's order_no, not the displayed label.
                    App.mInstance.copyTextIntoClipboard(unClaimAdapter.getItem(position).order_no)
                    App.mInstance.showToast("复制成功")
                }
            }
        }
        unClaimAdapter.setOnItemClickListener { _, _, position ->
            start(WaybillDetailActivity::class.java, mapOf("order_id" to unClaimAdapter.getItem(position).order_id))
        }
    }

    private fun initPop() {
        waybillOptionPop = WaybillOptionPop(App.mInstance)
        waybillOptionPop.setOnItemClickListener {
            waybillOptionPop.dismiss()
            tvConfirmContent.text = "确定要取消运单?"
            hintDialog.show()
        }
    }

    private fun initHintDialog() {
        // The dialog is built once and reused, and only tvConfirmContent changes per action.
        hintDialog = activity!!.createCancelConfirm(R.layout.hint_dialog_layout)
        tvConfirmContent = hintDialog.findViewById(R.id.tvConfirmContent)
        tvConfirmCancel = hintDialog.findViewById(R.id.tvConfirmCancel)
        tvConfirmSure = hintDialog.findViewById(R.id.tvConfirmSure)
        tvConfirmCancel.setOnClickListener {
            hintDialog.dismiss()
        }
        tvConfirmSure.setOnClickListener {
            hintDialog.dismiss()
            when (optionType) {
                0 -> {
                    // The service number comes from the global config and may be null, which
                    // contactMobile turns into a toast.
                    contactMobile(getGlobalConfig()?.config_service_tel?.toString())
                }

                1 -> {
                    contactMobile(unClaimAdapter.getItem(curPos).carrier_mobile)
                }

                2 -> {
                    hintDialog.dismiss()
                    showLoadingView()
                    // The loading view stays up until cancelForUnClaim delivers a result or
                    // onError hides it.
                    waybillViewModel.cancelWaybillForUnClaim(createBodyPart(mutableMapOf("order_id" to unClaimAdapter.getItem(curPos).order_id)))
                }
            }
        }
    }

    fun contactMobile(mobile: String?) {
        // A null or empty number only shows a toast, and no permission request is made.
        if (mobile.isNullOrEmpty()) {
            App.mInstance.showToast("暂无联系方式哦~")
        } else {
            // The call is placed only from onSuccess, after CALL_PHONE is granted.
            activity!!.rePermissions(arrayOf(arrayOf(android.Manifest.permission.CALL_PHONE)), object : PermissionListener {
                override fun onSuccess() {
                    mobile.callMobile(activity!!)
                }
            })
        }
    }

    /**
     * Undoes the state of whichever fetch failed. For example, if a load-more for page 3 fails,
     * page drops back to 2, so the next load-more asks for page 3 again.
     */
    override fun onError() {
        super.onError()
        if (page == 1) {
            view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
        }
        if (page > 1) {
            // The page is stepped back only when a load-more was actually in progress, so a
            // failure of another request on a later page does not move page.
            if (unClaimAdapter.loadMoreModule.isLoading) page--
            unClaimAdapter.loadMoreModule.loadMoreFail()
        }
        hideLoadingView()
    }

    override fun initData() {
        refreshData()
    }


    private fun getData() {
        val queryParams = mutableMapOf<String, String>()
        // The list is requested with a fixed type "3" plus page and pagesize, all sent as strings.
        queryParams["type"] = "3"
        queryParams["page"] = page.toString()
        queryParams["pagesize"] = pageSize.toString()
        waybillViewModel.getUnClaimWaybillList(createQueryParams(queryParams))
    }

    companion object {
        fun newInstance() = UnClaimFragment()
    }
}
