/*
 * Searches for a waybill by its order number and shows the match as a summary card, with an error
 * layout for failures. Back, clear and search clicks all go through one onClick. Search rejects
 * empty input with a toast, shows the loading view and asks the view model to query. The observer
 * set up in initView hides loading and fills the card through setView, while onError swaps the
 * card for the error layout. initView must assign the view model before that observer is
 * registered.
 */
package com.dy.express.shipper.ui.activity

import android.annotation.SuppressLint
import android.view.View

import androidx.lifecycle.Observer

import com.dy.express.shipper.R
import com.dy.express.shipper.base.BaseVMActivity
import com.dy.express.shipper.bean.WaybillDetailBean
import com.dy.express.shipper.utils.core.format2Point
import com.dy.express.shipper.utils.core.longTimeFormatter
import com.dy.express.shipper.utils.ext.copyTextIntoClipboard
import com.dy.express.shipper.utils.ext.showToast
import com.dy.express.shipper.utils.start
import com.dy.express.shipper.viewModel.SearchWaybillViewModel
import com.dy.express.shipper.widget.registerTextWatcher
import kotlinx.android.synthetic.main.activity_search_waybill_number.*

class SearchWaybillNumberActivity : BaseVMActivity(), View.OnClickListener {
    // Assigned in initView; any access before that throws UninitializedPropertyAccessException.
    private lateinit var searchWaybillViewModel: SearchWaybillViewModel
    // Refreshed from the edit text on every click, including back and clear, not while typing.
    private var searchText = ""

    override fun getLayout(): Int {
        return R.layout.activity_search_waybill_number
    }

    /**
     *  创建ViewModel，推荐用ViewModelProvider创建ViewModel
     */
    override fun initView() {
        searchWaybillViewModel = createViewModel()
        ivSearchBack.setOnClickListener(this)
        iconSearchDel.setOnClickListener(this)
        tvSearch.setOnClickListener(this)
        edSearch.addTextChangedListener(registerTextWatcher {
            afterTextChanged {
                // The clear icon is visible only while there is text; clearing through
                // iconSearchDel fires this watcher again and hides it.
                iconSearchDel.visibility = if (it.toString().isNotEmpty()) View.VISIBLE else View.GONE
            }
        })
        /**
         * 添加针对 运单信息 的监听者，收到运单信息后隐藏加载并刷新界面*/
        searchWaybillViewModel.waybillDetailBean.observe(this, Observer {
            hideLoadingView()
            setView(it)
        })
    }

    override fun initData() {

    }

    override fun onError() {
        super.onError()
        cdSearch.visibility = View.GONE
        llSearchError.visibility = View.VISIBLE
    }

    @SuppressLint("SetTextI18n")
    private fun setView(waybillDetailBean: WaybillDetailBean) {
        cdSearch.visibility = View.VISIBLE
        llSearchError.visibility = View.GONE
        // Any status not listed here, such as 50 and above, is shown as completed.
        tvSearchWaybillOrderStatus.text = when (waybillDetailBean.order_status) {
            -10 -> "已取消"
            10 -> "待支付"
            20 -> "待取货"
            30 -> "运输中"
            40 -> "待收货"
            else -> "已完成"
        }
        tvSearchWaybillNo.text = "运单号：${waybillDetailBean.order_no}"
        tvSearchWaybillNum.text = waybillDetailBean.freight_no
        tvSearchWaybillFhInfo.text =
            waybillDetailBean.start_address + "\r" + waybillDetailBean.start_name + "\b(${waybillDetailBean.start_mobile})"
        tvSearchWaybillShInfo.text =
            waybillDetailBean.end_address + "\r" + waybillDetailBean.end_name + "\b(${waybillDetailBean.end_mobile})"
        // The timestamp is multiplied by 1000 before formatting, so 1600000000 becomes
        // 1600000000000, which is read as seconds converted to milliseconds.
        tvSearchWaybillFhTime.text = waybillDetailBean.departure_time.times(1000).longTimeFormatter()
        tvSearchWaybillCargoName.text =
            waybillDetailBean.commodity_type_name + "\b\b" + waybillDetailBean.commodity_name + "\b\b" + waybillDetailBean.commodity_weight
        tvSearchWaybillDdTime.text = waybillDetailBean.arrive_time.times(1000).longTimeFormatter()
        tvSearchWaybillFreight.text = waybillDetailBean.order_actual_pay_amount.format2Point() + "元"
        // The listener is replaced on each setView call, so copying always uses the order number
        // of the latest result.
        tvSearchWaybillCopy.setOnClickListener {
            copyTextIntoClipboard(waybillDetailBean.order_no)
            showToast("复制成功")
        }
        //设置监听事件
        cdSearch.setOnClickListener {
            // Opens the detail screen for the shown waybill, passing its order_id under the key
            // "order_id".
            start(WaybillDetailActivity::class.java, mapOf("order_id" to waybillDetailBean.order_id))
        }
    }

    override fun onClick(v: View?) {
        searchText = edSearch.text.toString()
        when (v?.id) {
            R.id.ivSearchBack -> {
                finish()
            }
            R.id.iconSearchDel -> {
                edSearch.setText("")
            }
            R.id.tvSearch -> {
                // Only a completely empty string is rejected; whitespace-only input is still sent.
                if (searchText.isEmpty()) {
                    showToast("你要搜什么呢~")
                    return
                }
                showLoadingView()
                // The query holds a single entry, the typed text under "order_no".
                searchWaybillViewModel.searchWaybillByNo(mutableMapOf("order_no" to searchText).createQueryParams())
            }
        }
    }
}
