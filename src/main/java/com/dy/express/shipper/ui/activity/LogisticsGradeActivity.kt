/*
 * Shows one order's logistics rating screen or complaint screen, picked by the "type" intent
 * extra, with the order's history track drawn on a map behind a bottom sheet. initView reads the
 * intent, creates the view model, sets up the sheet and click listeners, then subscribes to four
 * LiveData results. initData then decides, per type, whether to show an empty form or load the
 * record that already exists. A successful submit posts through the view model and then reloads
 * the stored grade or complaint, and that result swaps the form for a read-only view. Star ratings
 * pass from the rating listeners to the submit click through fields that hold doubled integers.
 */
package com.dy.express.shipper.ui.activity

import android.util.TypedValue
import android.view.View
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager

import com.dy.express.shipper.App
import com.dy.express.shipper.R
import com.dy.express.shipper.adapter.ComplaintsAdapter
import com.dy.express.shipper.base.BaseResponse
import com.dy.express.shipper.base.BaseVMActivity
import com.dy.express.shipper.bean.ComplainBean
import com.dy.express.shipper.bean.LogisticsGradeBean
import com.dy.express.shipper.utils.BdTraceUtil
import com.dy.express.shipper.utils.ext.copyTextIntoClipboard
import com.dy.express.shipper.utils.ext.showToast
import com.dy.express.shipper.viewModel.LogisticsGradeViewModel
import com.dy.express.shipper.widget.GridDecoration
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import kotlinx.android.synthetic.main.activity_logistics_grade.*

import per.wsj.library.AndRatingBar

/**
 * Describe : 物流评分/投诉
 */
class LogisticsGradeActivity : BaseVMActivity(), View.OnClickListener {

    /**
     * Assigned in initView before observe runs and before any listener can fire, so nothing
     * earlier may touch it.
     */
    private lateinit var logisticsGradeViewModel: LogisticsGradeViewModel

    private lateinit var behavior: BottomSheetBehavior<View>

    private var type: Int = 0 //0：物流评分  1：物流投诉

    /**
     * Stays empty when the extra is absent, which initData reads as "not rated yet" and answers
     * with the blank rating form.
     */
    private var evalId = ""

    private var orderId = ""

    private var entityName = ""

    private var orderNo = ""

    /**
     * Together with endTime and entityName this bounds the history track query; both default to 0
     * when the extras are missing.
     */
    private var startTime = 0L

    private var endTime = 0L

    /**
     * Stays empty when the extra is absent, which initData reads as "no complaint yet" and answers
     * with the label picker.
     */
    private var complaintId = ""

    /**
     * Label ids picked in the complaint grid, sent as labels_id, each once.
     */
    var ids: MutableList<Int> = mutableListOf()

    /**
     * Like the three fields below, this holds the star value times two from its rating bar, and
     * stays 0 if that bar is never touched.
     */
    private var transportEfficiency = 0//运输效率

    private var transportSafety = 0//运输安全

    private var serviceQuality = 0//服务质量

    private var satisfaction = 0//整体满意度

    private lateinit var complaintsAdapter: ComplaintsAdapter

    override fun getLayout(): Int = R.layout.activity_logistics_grade

    override fun initView() {
        // Runs first so type, ids and times are set before initData reads them.
        getIntentContent()
        //创建ViewModel，并观察登录失效和错误信息
        logisticsGradeViewModel = createViewModel<LogisticsGradeViewModel>()
        BdTraceUtil.initMap(mpLogisticsGrade)
        behavior = BottomSheetBehavior.from(bottomSheetGrade)
        // 120 dp turned into pixels, so at a density of 3 this is 360 px.
        val mPeekHeight =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120f, resources.displayMetrics)
                .toInt()
        behavior.peekHeight = mPeekHeight
        //底部弹窗默认展开
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // slideOffset runs 0..1 between collapsed and expanded and goes negative toward
                // hidden, so it is scaled by the sheet height or the peek height. For example, a
                // 1000 px sheet at offset 0.1 gives 100 px, and the map is lifted 100 px. A
                // negative slide resets the map, and a slide past the peek height leaves the last
                // translation in place.
                var slide = if (slideOffset > 0) bottomSheet.height * slideOffset else
                    behavior.peekHeight * slideOffset
                when {
                    slide < 0 -> mpLogisticsGrade.translationY = 0f
                    slide <= mPeekHeight -> mpLogisticsGrade.translationY = -slide
                }
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {}
        })
        iconGradeBack.setOnClickListener(this)
        tvGradeCommit.setOnClickListener(this)
        tvLogisticsComplainCommit.setOnClickListener(this)
        tvLogisticsGradeCopy.setOnClickListener(this)
        initStarBar()
        observe()
    }

    /**
     * evalId and complaintId are optional, but orderId, orderNo and entityName must be present,
     * because the cast to String throws on a missing extra.
     */
    private fun getIntentContent() {
        type = intent.getIntExtra("type", 0)
        if (intent.getStringExtra("evalId") != null) {
            evalId = intent.getStringExtra("evalId") as String
        }
        if (null != intent.getStringExtra("complaintId")) {
            complaintId = intent.getStringExtra("complaintId") as String
        }
        orderId = intent.getStringExtra("orderId") as String
        orderNo = intent.getStringExtra("orderNo") as String
        entityName = intent.getStringExtra("entityName") as String
        startTime = intent.getLongExtra("startTime", 0)
        endTime = intent.getLongExtra("endTime", 0)
    }

    private fun observe() {
        // After a grade is posted, the message is shown and the stored grade is fetched again, so
        // the observer below switches to the read-only view.
        logisticsGradeViewModel.gradeSucceed.observe(this,
            object : Observer<BaseResponse<List<Any>>> {
                override fun onChanged(response: BaseResponse<List<Any>>) {
                    hideLoadingView()
                    showToast(response.msg)
                    showLoadingView()
                    getGrade()
                }
            })
        logisticsGradeViewModel.logisticsGradeBean.observe(this,
            object : Observer<LogisticsGradeBean> {
                // The loaded grade hides the rating form and shows the saved stars and remark
                // instead.
                override fun onChanged(gradeBean: LogisticsGradeBean) {
                    hideLoadingView()
                    llGradeHave.visibility = View.VISIBLE
                    bsGrade.visibility = View.GONE
                    setStar(gradeBean)
                }
            })
        logisticsGradeViewModel.complainSucceed.observe(this,
            object : Observer<BaseResponse<List<Any>>> {
                // Same flow as for grades: show the message, then reload the complaint so its
                // detail replaces the form.
                override fun onChanged(response: BaseResponse<List<Any>>) {
                    hideLoadingView()
                    showToast(response.msg)
                    showLoadingView()
                    getComplaints()
                }
            })
        logisticsGradeViewModel.complainBean.observe(this,
            object : Observer<ComplainBean> {
                override fun onChanged(complaintBean: ComplainBean) {
                    hideLoadingView()
                    llHaveComPlaint.visibility = View.VISIBLE
                    llLogisticsComplaint.visibility = View.GONE
                    setFlexBox(complaintBean)
                    tvComplaintRemark.text = "备注：${complaintBean.complaint_remark}"
                }
            })
    }

    private fun setStar(gradeBean: LogisticsGradeBean) {
        // Stored scores use the doubled scale, so they are halved back to stars: 7 shows as 3.5.
        abHaveXl.rating = gradeBean.eval_transport_efficiency / 2f
        abHaveAq.rating = gradeBean.eval_transport_safety / 2f
        abHaveFw.rating = gradeBean.eval_service_quality / 2f
        abHaveZt.rating = gradeBean.eval_satisfaction / 2f
        tvLogisticsGradeRemark.text = gradeBean.eval_remark
    }

    private  fun setComplaintsView() {
        llLogisticsComplaint.visibility = View.VISIBLE
        llHaveComPlaint.visibility = View.GONE
        initComplaintsAdapter()
    }

    /**
     * Builds one chip per comma-separated label name. An empty name string still gives one empty
     * chip. Margin and padding are raw pixels, not dp.
     */
    private fun setFlexBox(complaintBean: ComplainBean) {
        val labels = complaintBean.complaint_label_names.split(",")
        for (s in labels) {
            val textView = TextView(App.mInstance)
            val param = FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT,
                FlexboxLayout.LayoutParams.WRAP_CONTENT)
            param.marginEnd = 30
            textView.layoutParams = param
            textView.text = s
            textView.setPadding(30, 15, 30, 15)
            textView.textSize = 16f
            textView.setTextColor(resources.getColor(R.color.c_FF7))
            textView.background = resources.getDrawable(R.drawable.bg_8f4_stroke_ff7_10)
            flComplaintBox.addView(textView)
        }
    }

    /**
     * The label list comes from the global config and may be null. Then the grid is empty and taps
     * find no item.
     */
    private fun initComplaintsAdapter() {
        val config = getGlobalConfig()?.config_shipper_complaints_config

        complaintsAdapter =
            ComplaintsAdapter(R.layout.adapter_complaints_item_layout).apply {
                setOnItemClickListener { _, _, position ->
                    run {
                        // A tap picks the label, and a second tap drops it again.
                        config?.get(position)?.let {
                            it.isClick = !it.isClick
                            // ids mirrors each item's isClick flag, so a label is in the request
                            // exactly while it shows as picked.
                            if (it.isClick) ids.add(it.label_id) else ids.remove(it.label_id)
                        }
                        // Redraws every cell so the changed picked state shows.
                        notifyDataSetChanged()
                    }
                }
            }

        rvLogisticsComplain.run {
            // Labels are laid out three per row.
            layoutManager = GridLayoutManager(App.mInstance, 3)
            adapter = complaintsAdapter
            addItemDecoration(GridDecoration(App.mInstance, R.dimen.m_20, R.dimen.m_20))
        }
        complaintsAdapter.setList(config)
    }

    /**
     * Clears the spinner that each request opened, so a failed call does not leave it running.
     */
    override fun onError() {
        super.onError()
        hideLoadingView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases what BdTraceUtil.initMap set up in initView.
        BdTraceUtil.clear()
    }

    /**
     * Only type 0 or 1 picks a view. Any other value shows neither, yet the track is still
     * queried.
     */
    override fun initData() {
        tvLogisticsOrderNo.text = orderNo
        if (type == 0) {
            if (evalId.isEmpty()) {
                llGradeHave.visibility = View.GONE
                bsGrade.visibility = View.VISIBLE
            } else {
                getGrade()
            }
        }

        if (type == 1) {
            if (complaintId.isEmpty()) {
                setComplaintsView()
            } else {
                getComplaints()
            }
        }
        // Draws the order's track for entityName between startTime and endTime, whatever the type.
        BdTraceUtil.queryHistoryTrack(entityName, startTime, endTime)
    }

    /**
     * 评分设置
     */
    private fun initStarBar() {
        // Each listener stores rating × 2 truncated to Int. So 3.5 stars becomes 7, and a
        // fractional 4.3 becomes 8.
        abXl.setOnRatingChangeListener(object : AndRatingBar.OnRatingChangeListener {
            override fun onRatingChanged(ratingBar: AndRatingBar, rating: Float) {
                transportEfficiency = (rating * 2).toInt()
            }
        })
        abAq.setOnRatingChangeListener(object : AndRatingBar.OnRatingChangeListener {
            override fun onRatingChanged(ratingBar: AndRatingBar, rating: Float) {
                transportSafety = (rating * 2).toInt()
            }
        })
        abFw.setOnRatingChangeListener(object : AndRatingBar.OnRatingChangeListener {
            override fun onRatingChanged(ratingBar: AndRatingBar, rating: Float) {
                serviceQuality = (rating * 2).toInt()
            }
        })
        abZt.setOnRatingChangeListener(object : AndRatingBar.OnRatingChangeListener {
            override fun onRatingChanged(ratingBar: AndRatingBar, rating: Float) {
                satisfaction = (rating * 2).toInt()
            }
        })
    }

    /**
     * 轨迹投诉
     */
    data class JsonData(
        var order_id: String,
        var labels_id: List<Int>,
        var complaint_remark: String,
        val app_op_from_type: String,
        val app_operator_type: String
    )

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iconGradeBack -> {
                finish()
            }
            R.id.tvGradeCommit -> {
                showLoadingView()
                // 物流评分
                logisticsGradeViewModel.run {
                    // Scores go as strings in the request body, next to the free text from
                    // etGrade, whether or not every bar was set.
                    logisticsGrade(createBodyPart(mutableMapOf(
                        "order_id" to orderId,
                        "content" to etGrade.text.toString(),
                        "transport_efficiency" to transportEfficiency.toString(),
                        "transport_safety" to transportSafety.toString(),
                        "service_quality" to serviceQuality.toString(),
                        "satisfaction" to satisfaction.toString()
                    )))
                }
            }
            R.id.tvLogisticsComplainCommit -> {
                // At least one label must be picked; the remark may be empty.
                if (ids.size == 0) {
                    showToast("要投诉什么呢？")
                    return
                }
                showLoadingView()
                // Gson names the JSON keys after JsonData's properties, and the last two values
                // are fixed strings.
                val data = Gson().toJson(JsonData(orderId, ids, etLogisticsComplain.text.toString(),
                    "3", "2"))
                Logger.d("complaints -> jsonData = $data")
                logisticsGradeViewModel.run {
                    complainWaybill(createJsonPart(data))
                }
            }
            R.id.tvLogisticsGradeCopy -> {
                // Copies the order number shown at the top to the clipboard.
                copyTextIntoClipboard(orderNo)
                showToast("复制成功")
            }
        }
    }

    private fun getGrade() {
        logisticsGradeViewModel.run {
            // Fetches the saved grade for this order; the result arrives through the
            // logisticsGradeBean observer.
            getLogisticsGrade(createQueryParams(mutableMapOf("order_id" to orderId)))
        }
    }

    private fun getComplaints() {
        logisticsGradeViewModel.run {
            // Fetches the saved complaint for this order; the result arrives through the
            // complainBean observer.
            getComplainDetail(createQueryParams(mutableMapOf("order_id" to orderId)))
        }
    }
}
