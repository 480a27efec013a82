/*
 * Shows the quotes submitted for one freight order, named by the "freightId" intent extra. From
 * this screen the shipper can call a driver, reject a quote, accept a quote or preview the vehicle
 * photo. A child click stores the row in curPos and the action in optionType, then opens one
 * shared confirm dialog. The dialog's Sure button reads both fields to decide which call or
 * request to make. The view model's LiveData results then change the status of the row at curPos
 * and refresh the adapter, so curPos must still point at the acted-on row when the result arrives.
 */
package com.dy.express.shipper.ui.activity

import android.Manifest
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dy.express.shipper.App
import com.dy.express.shipper.R
import com.dy.express.shipper.adapter.QuoteManageAdapter
import com.dy.express.shipper.base.BaseVMActivity
import com.dy.express.shipper.bean.ImagePreview
import com.dy.express.shipper.bean.OfferManageBean
import com.dy.express.shipper.utils.core.PermissionListener
import com.dy.express.shipper.utils.core.callMobile
import com.dy.express.shipper.utils.core.rePermissions
import com.dy.express.shipper.utils.createCancelConfirm
import com.dy.express.shipper.utils.ext.showToast
import com.dy.express.shipper.viewModel.QuoteViewModel
import com.dy.express.shipper.widget.IconFontTextView
import com.dy.express.shipper.widget.ImagePreviewLoader
import com.previewlibrary.GPreviewBuilder
import com.previewlibrary.ZoomMediaLoader

class OfferQuoteManageActivity : BaseVMActivity() {
    private var freightId: String = ""
    private lateinit var quoteViewModel: QuoteViewModel
    private lateinit var quoteManageAdapter: QuoteManageAdapter
    private lateinit var tvConfirmContent: TextView
    private lateinit var tvConfirmCancel: TextView
    private lateinit var tvConfirmSure: TextView
    private lateinit var hintDialog: Dialog
    /**
     * Starts empty and is replaced whole by each list result; curPos indexes into it, so a
     * position outside the list would throw IndexOutOfBoundsException.
     */
    private var quoteList: List<OfferManageBean> = ArrayList()
    /**操作状态 0：打电话 1：回绝报价 2：同意订阅 -1：无状态*/
    private var optionType = -1
    // 当前选中的数据 item
    private var curPos = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registers the image loader used by GPreviewBuilder previews; onDestroy clears its memory
        // cache for this activity.
        ZoomMediaLoader.getInstance().init(ImagePreviewLoader())
    }

    override fun getLayout(): Int = R.layout.activity_offer_quote_manage

    override fun initView() {
        //配置
        quoteViewModel = createViewModel<QuoteViewModel>()
        // The cast throws if the "freightId" extra is absent, because getStringExtra then returns
        // null.
        freightId = intent.getStringExtra("freightId") as String

        findViewById<TextView>(R.id.tvNavBackTopBarTitle).text = resources.getString(R.string.text_quote_manage)
        findViewById<IconFontTextView>(R.id.ivNavBackTopBar).setOnClickListener {
            finish()
        }
        //报价列表数据回调
        quoteViewModel.offerManageBean.observe(this, {
            // A list result hides the loading placeholder and shows the RecyclerView, then
            // replaces the adapter's data with the new list.
            findViewById<View>(R.id.quoteLoadView).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rvQuote).visibility = View.VISIBLE
            quoteList = it
            quoteManageAdapter.setList(quoteList)
        })

        //货主拒绝报价设置
        quoteViewModel.freightRejectSucceed.observe(this, {
            //隐藏加载框
            hideLoadingView()
            showToast(this, it.msg)
            // The status is patched locally instead of reloading the list: -4 after a rejection
            // here, 2 after a confirmation below; notifyDataSetChanged redraws every row.
            quoteList[curPos].status = -4
            quoteManageAdapter.notifyDataSetChanged()
        })

        //确认订阅报价
        quoteViewModel.bidConfirmSucceed.observe(this, {
            //隐藏加载框
            hideLoadingView()
            showToast(this, it.msg)
            quoteList[curPos].status = 2
            quoteManageAdapter.notifyDataSetChanged()
        })

        // Assigns the lateinit adapter and dialog fields; using either one before this point would
        // throw UninitializedPropertyAccessException.
        initAdapter()
        initHintDialog()
    }

    override fun initData() {
        //获取报价管理列表
        quoteViewModel.quoteManageList(createQueryParams(mutableMapOf(
            "freight_id" to freightId,//物流id
        )))
    }

    private fun initAdapter() {
        quoteManageAdapter = QuoteManageAdapter(R.layout.adapter_quote_item_layout).apply {
            // Only these four child view ids are delivered to the child click listener below.
            addChildClickViewIds(
                R.id.tvQuoteManageCallPhone,
                R.id.tvQuoteManageRefuse,
                R.id.tvQuoteManageCarPic,
                R.id.tvQuoteManageSubscribe
            )
            setOnItemChildClickListener { _, view, i ->
                curPos = i
                when (view.id) {
                    R.id.tvQuoteManageCallPhone -> {//司机打电话
                        optionType = 0
                        // For calls, the dialog text is set and the dialog shown only inside
                        // onSuccess, after CALL_PHONE is granted.
                        rePermissions(this@OfferQuoteManageActivity, arrayOf(arrayOf(Manifest.permission.CALL_PHONE))
                            , object : PermissionListener {
                                override fun onSuccess() {
                                    tvConfirmContent.text = "确定打电话给司机吗？"
                                    hintDialog.show()
                                }
                            })
                    }

                    R.id.tvQuoteManageRefuse -> {//回绝报价
                        optionType = 1
                        tvConfirmContent.text = "确定回绝报价吗？"
                        hintDialog.show()
                    }

                    R.id.tvQuoteManageSubscribe -> {//同意订阅
                        optionType = 2
                        tvConfirmContent.text = "确定同意报价吗？"
                        hintDialog.show()
                    }

                    R.id.tvQuoteManageCarPic -> {//车辆的图片
                        // Previews a single image, the selected row's vehicle_img_url, starting at
                        // index 0; optionType is left unchanged.
                        GPreviewBuilder.from(this@OfferQuoteManageActivity)
                            .to(ImagePreviewActivity::class.java)
                            .setCurrentIndex(0)
                            .setSingleData(ImagePreview(quoteList[curPos].vehicle_img_url))
                            .start()
                    }
                }

            }
        }

        findViewById<RecyclerView>(R.id.rvQuote).apply {
            layoutManager = LinearLayoutManager(App.mInstance)
            adapter = quoteManageAdapter
        }
    }

    private fun initHintDialog() {
        // The dialog's three views are looked up once and reused; each action only changes the
        // message text.
        hintDialog = createCancelConfirm(this, R.layout.hint_dialog_layout)
        tvConfirmContent = hintDialog.findViewById(R.id.tvConfirmContent)
        tvConfirmCancel = hintDialog.findViewById(R.id.tvConfirmCancel)
        tvConfirmSure = hintDialog.findViewById(R.id.tvConfirmSure)

        tvConfirmCancel.setOnClickListener {
            hintDialog.dismiss()
        }

        // Only the branch matching the optionType set by the last click runs; the value -1 matches
        // none of them.
        tvConfirmSure.setOnClickListener {
            //司机打电话
            if (optionType == 0) {
                callMobile(quoteList[curPos].carrier_mobile, this)
            }

            //回绝报价
            if (optionType == 1) {
                hintDialog.dismiss()
                //显示加载框
                showLoadingView()
                // The body carries only the selected quote's bid_id; the loading view stays until
                // freightRejectSucceed hides it.
                quoteViewModel.freightReject(createBodyPart(mutableMapOf("bid_id" to quoteList[curPos].bid_id)))
            }

            //同意接单
            if (optionType == 2) {
                hintDialog.dismiss()
                //显示加载框
                showLoadingView()
                // Works like rejection, but bidConfirmSucceed hides the loading view and sets the
                // row's status to 2.
                quoteViewModel.bidConfirm(createBodyPart(mutableMapOf("bid_id" to quoteList[curPos].bid_id)))
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        //释放资源
        ZoomMediaLoader.getInstance().loader.clearMemory(this)
    }
}
