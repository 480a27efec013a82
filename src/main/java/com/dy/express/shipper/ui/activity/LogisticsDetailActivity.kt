/*
 * Shows one order's logistics details: a map with the vehicle's historical track and a bottom
 * sheet listing logistics entries, plus the order number with a copy action. Order data arrives as
 * intent extras in initView, which then sets up the map, bottom sheet and list before observing
 * the view model's detail LiveData. initData requests the details by order id and draws a first
 * track from the intent values. When the result arrives, the list is filled and the track is
 * queried again with the server's entity name and time range. BdTraceUtil is cleared when the
 * activity is destroyed.
 */
package com.dy.express.shipper.ui.activity

import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.baidu.mapapi.map.MapView
import com.dy.express.shipper.App
import com.dy.express.shipper.R
import com.dy.express.shipper.adapter.LogisticsAdapter
import com.dy.express.shipper.base.BaseVMActivity
import com.dy.express.shipper.utils.BdTraceUtil
import com.dy.express.shipper.utils.SystemUtil
import com.dy.express.shipper.utils.ext.copyTextIntoClipboard
import com.dy.express.shipper.utils.ext.showToast
import com.dy.express.shipper.viewModel.LogisticsViewModel
import com.dy.express.shipper.widget.IconFontTextView
import com.google.android.material.bottomsheet.BottomSheetBehavior

class LogisticsDetailActivity : BaseVMActivity(), View.OnClickListener {
    private lateinit var logisticsViewModel: LogisticsViewModel
    private lateinit var logisticsAdapter: LogisticsAdapter
    private lateinit var behavior: BottomSheetBehavior<View>
    private var orderId: String = ""
    private var orderNo: String = ""
    private var entityName: String = ""
    private var startTime: Long = 0
    private var endTime: Long = 0

    override fun getLayout(): Int {
        return R.layout.activity_logistics_detail
    }

    override fun initView() {
        getIntentContent()
        // Must run before initData, which reads this lateinit field.
        logisticsViewModel = createViewModel()
        BdTraceUtil.initMap(findViewById<MapView>(R.id.mpViewLogistics))
        initBottomSheet()
        initAdapter()
        // Registered after initAdapter because LiveData can deliver a held value right away, and
        // the adapter must already exist.
        logisticsViewModel.logisticsDetailBean.observe(this, Observer {
            logisticsAdapter.setList(it.container.list)
            BdTraceUtil.queryHistoryTrack(
                entityName = it.container.entity_name,
                startTime = it.container.start_time,
                endTime = it.container.end_time
            )
        })
        findViewById<TextView>(R.id.tvLogisticsDetailOrderNo).text = "运单号：${orderNo}"
        findViewById<IconFontTextView>(R.id.iconLogisticsDetailBack).setOnClickListener(this)
        findViewById<TextView>(R.id.tvLogisticsDetailCopy).setOnClickListener(this)

    }

    private fun getIntentContent() {
        intent.let {
            // These three extras must be present as strings; a null from getStringExtra fails the
            // cast. The two times fall back to 0.
            orderId = it.getStringExtra("orderId") as String
            orderNo = it.getStringExtra("orderNo") as String
            entityName = it.getStringExtra("entityName") as String
            startTime = it.getLongExtra("startTime", 0)
            endTime = it.getLongExtra("endTime", 0)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        BdTraceUtil.clear()
    }

    private fun initBottomSheet() {
        behavior = BottomSheetBehavior.from(findViewById<NestedScrollView>(R.id.bottomSheet))
        // Converts 200dp to pixels for the current density, e.g. 400px at density 2.0.
        val peekHeight = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            200f,
            resources.displayMetrics
        ).toInt()
        behavior.peekHeight = peekHeight     // 距离底部不完全隐藏时的距离 （默认为0）
        behavior.state = BottomSheetBehavior.STATE_COLLAPSED
        behavior.addBottomSheetCallback(object :
            BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // slideOffset runs from -1 (hidden) through 0 (collapsed) to 1 (expanded). Above
                // collapsed it scales the full sheet height, below it the peek height.
                val height = if (slideOffset > 0) bottomSheet.height else behavior.peekHeight
                // Example with a 1600px sheet and a 600px peek: offset 0.25 gives 400px, so the
                // map moves up 400px. At offset 0.5 the distance is 800px, past the peek, so the
                // map keeps its last offset.
                val distance = height * slideOffset
                if (distance < 0) {
                    findViewById<MapView>(R.id.mpViewLogistics).translationY = 0f
                } else if (distance <= peekHeight) {
                    findViewById<MapView>(R.id.mpViewLogistics).translationY = -distance
                }
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                val params = bottomSheet.layoutParams
                // 这里定义高度为屏幕高度的 85%
                params.height = (SystemUtil.getScreenHeight(App.mInstance) * 0.85).toInt()
                bottomSheet.layoutParams = params
            }
        })
    }

    private fun initAdapter() {
        logisticsAdapter = LogisticsAdapter(R.layout.adapter_logistics_item_layout)
        findViewById<RecyclerView>(R.id.rvLogistics).apply {
            layoutManager = LinearLayoutManager(App.mInstance)
            adapter = logisticsAdapter
        }
    }

    override fun initData() {
        logisticsViewModel.getLogisticsData(createQueryParams(mutableMapOf("order_id" to orderId)))
        // Draws a track from the intent values before the server response replaces it in the
        // observer.
        BdTraceUtil.queryHistoryTrack(entityName = entityName, startTime = startTime, endTime)
    }

    override fun onClick(v: View?) {
        // A null view gives a null id, which matches no branch.
        when (v?.id) {
            R.id.iconLogisticsDetailBack -> {
                finish()
            }
            R.id.tvLogisticsDetailCopy -> {
                copyTextIntoClipboard(orderNo)
                showToast("复制成功")
            }
        }
    }
}
