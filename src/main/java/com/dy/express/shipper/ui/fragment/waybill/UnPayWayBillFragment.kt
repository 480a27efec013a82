/*
 * Shows the user's unpaid waybills in a paged list with pull-to-refresh and load-more, and lets
 * them open a waybill, copy its order number, or confirm paying or cancelling it. initView must
 * run first: it creates both view models, wires the adapter and registers the observers, and
 * initData then triggers the first load through refreshData. Every page request goes through
 * getData, and results come back through the unPayWaybills observer, which appends to datas. Pay
 * and cancel share one dialog, whose confirm button acts on the optionType and curPos values
 * stored by the item button that opened it.
 */
package com.dy.express.shipper.ui.fragment.waybill

import android.app.Dialog
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dy.express.shipper.App
import com.dy.express.shipper.R
import com.dy.express.shipper.adapter.UnpayWaybillAdapter
import com.dy.express.shipper.base.BaseVMFragment
import com.dy.express.shipper.bean.WaybillBean
import com.dy.express.shipper.common.Constant
import com.dy.express.shipper.ui.activity.WaybillDetailActivity
import com.dy.express.shipper.utils.createCancelConfirm
import com.dy.express.shipper.utils.start
import com.dy.express.shipper.utils.ext.copyTextIntoClipboard
import com.dy.express.shipper.utils.ext.showToast
import com.dy.express.shipper.viewModel.PayViewModel
import com.dy.express.shipper.viewModel.WaybillViewModel
import com.dy.express.shipper.widget.loadview.CommonLoadMoreView
import com.jeremyliao.liveeventbus.LiveEventBus

class UnPayWayBillFragment:BaseVMFragment(){
    /**
     * The page number to request next, starting at 1; it is reset to 1 on refresh and lowered
     * again when a load-more fails.
     */
    private  var page:Int=1
    private   var pageSize:Int=10

    /**
     * Every row loaded since the last refresh; each response is appended here and the whole list
     * is handed to the adapter again.
     */
    private var datas= mutableListOf<WaybillBean>()
    private lateinit var unPayAdapter: UnpayWaybillAdapter
    private lateinit  var waybillViewModel: WaybillViewModel
    private lateinit  var payViewModel: PayViewModel
    override fun getLayout(): Int = R.layout.fragment_all_waybill_layout
    override fun initView() {
        payViewModel = createViewModel()
        waybillViewModel = createViewModel()
        initAdapter()
        val swipeRefreshLayout = requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        swipeRefreshLayout.setOnRefreshListener {
            page = 1
            datas.clear()
            getData()
        }
        observe()
        initDialog()
    }

    /**
     * Unlike the swipe listener, this turns the spinner on itself, because it is called from code
     * rather than by a user gesture.
     */
    private fun refreshData() {
        val swipeRefreshLayout = requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)

        swipeRefreshLayout.isRefreshing = true
        page = 1
        datas.clear()
        getData()
    }

    private fun observe() {
       // Page 1 only stops the refresh spinner. On later pages an empty result ends load-more, so
       // paging stops, while a non-empty result lets the next scroll load again.
       waybillViewModel. unPayWaybills.observe(this,{
            datas.addAll(it)
            unPayAdapter.setList(datas)
           if(page==1)
           {
               val swipeRefreshLayout = requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
               swipeRefreshLayout.isRefreshing = false
           }else{
               if(it.size==0)
               {
                   unPayAdapter.loadMoreModule.loadMoreEnd()
               }else{
                   unPayAdapter.loadMoreModule.loadMoreComplete()
               }
           }
       })
        // After a cancel reply the list is reloaded from page 1, so the cancelled waybill's row
        // reflects the server state.
        waybillViewModel.cancelForUnPay.observe(this,{
            showToast(App.mInstance,it.msg)
            hideLoadingView()
            refreshData()
        })
       payViewModel. wxPayBean.observe(this,{
            // The payment is only started while this shared flag is 1, which the confirm button
            // sets just before it requests payment.
            if(Constant.WX_PAY_PAGE==1)
            {
                hideLoadingView()
                payViewModel.startWxPay()
            }
        })
        // A true value on this bus key reloads the list from page 1; false is ignored.
        LiveEventBus
            .get("wx_pay_one", Boolean::class.javaObjectType)
            .observe(this, {
                 if(it)
                 {
                     refreshData()
                 }
            })
    }
    override fun initData() {
        refreshData()
    }


    private fun getData() {
       waybillViewModel.getUnPayWaybillList(createQueryParams(mutableMapOf("type" to "2",
            "page" to "$page", "pagesize" to "$pageSize")))
    }

    /**
     * Example: if loading page 3 fails, page drops back to 2, so the next scroll increments it to
     * 3 and retries the same page.
     */
    override fun onError() {
        super.onError()
        if(page==1) {
            val swipeRefreshLayout = requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
            swipeRefreshLayout.isRefreshing = false
        }
        if(page>1) {
            if (unPayAdapter.loadMoreModule.isLoading) page--
            unPayAdapter.loadMoreModule.loadMoreFail()
        }
        hideLoadingView()
    }
    private lateinit var hintDialog: Dialog
    private lateinit var tvConfirmContent: TextView
    private lateinit var tvConfirmCancel: TextView
    private lateinit var tvConfirmSure: TextView

    /**
     * Holds which action the dialog confirms: 0 pays, 1 cancels, and the starting -1 matches
     * neither branch, so confirming does nothing.
     */
    var  optionType=-1
    /**
     * Adapter position of the row whose button opened the dialog; it is read when the user
     * confirms.
     */
    var curPos=0
    private fun initDialog() {
        // One dialog is built once and reused for both actions; only its message text and the
        // stored option change between uses.
        val dialog= createCancelConfirm(activity!!,R.layout.hint_dialog_layout)
         tvConfirmContent = dialog.findViewById(R.id.tvConfirmContent)
         tvConfirmCancel = dialog.findViewById<TextView>(R.id.tvConfirmCancel)
        tvConfirmSure = dialog.findViewById<TextView>(R.id.tvConfirmSure)
        tvConfirmCancel.setOnClickListener {
            dialog.dismiss()
        }
        tvConfirmSure.setOnClickListener {
            dialog.dismiss()
            when(optionType)
            {
                0->{
                    //支付
                    showLoadingView()
                    Constant.WX_PAY_PAGE= 1
                    payViewModel.weChatPayment(
                        createBodyPart(
                        mutableMapOf("order_id" to unPayAdapter.getItem(curPos).order_id)
                        )
                    )
                }
                1->{
                   //取消运单
                    showLoadingView()
                    waybillViewModel.cancelWaybillForUnPay(
                        createBodyPart(
                        mutableMapOf("order_id" to unPayAdapter.getItem(curPos).order_id)
                    ))
                }

            }
        }
        hintDialog=dialog
    }

    private fun initAdapter() {
        unPayAdapter = UnpayWaybillAdapter(App.mInstance, R.layout.fragment_waybill_unpay_item_layout)
        unPayAdapter.loadMoreModule.loadMoreView= CommonLoadMoreView()
        // With this off, load-more is not triggered while the loaded rows do not fill the screen.
        unPayAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage =false
        unPayAdapter.loadMoreModule.setOnLoadMoreListener {
            // The page number goes up before the request. `getData()` reads it.
            page++
            getData()
        }
        requireView().findViewById<RecyclerView>(R.id.wayBillRv)
            .layoutManager =LinearLayoutManager(App.mInstance)
        requireView().findViewById<RecyclerView>(R.id.wayBillRv).adapter =unPayAdapter
        unPayAdapter.apply {
            setOnItemClickListener { _, _, position ->
                start<WaybillDetailActivity>(mapOf("order_id" to unPayAdapter.getItem(position).order_id))
            }
            // Only these three views report child clicks. A tap elsewhere on the row opens the
            // detail screen instead.
            addChildClickViewIds(R.id.tvUnpayItmeCancelWaybill,R.id.tvUnpayItmePay,R.id.tvUnpayItmeCopy)
            setOnItemChildClickListener { _, view, position ->
                when(view.id)
                {
                    R.id.tvUnpayItmeCopy->{
                        copyTextIntoClipboard(App.mInstance,unPayAdapter.getItem(position).order_no)
                        showToast(App.mInstance,"复制成功")
                    }
                    // Cancel and pay do not send anything yet. They only record the action and
                    // row, then show the dialog, whose confirm button sends the request.
                    R.id.tvUnpayItmeCancelWaybill->{
                     optionType=1
                        curPos=position
                        tvConfirmContent.text = "确定要取消运单？"
                        hintDialog.show()
                    }
                    R.id.tvUnpayItmePay->{
                        optionType=0
                        curPos=position
                        tvConfirmContent.text = "确定去支付吗？"
                        hintDialog.show()

                    }

                }
            }
        }


        }



    companion object {
        fun newInstance() = UnPayWayBillFragment()
    }
}
