/*
 * Shows one waybill's details and runs the actions open to it: cancelling, paying by WeChat,
 * confirming receipt, phoning the driver or customer service, copying the waybill number, and
 * opening the logistics detail, rating or complaint screens. initView sets up two view models, the
 * click handlers, two bottom pop-ups and one shared confirm dialog. initData requests the detail
 * by order_id, and the waybillDetailBean observer fills the screen through setView. Each action
 * that needs confirming first stores a code in optionType and sets the dialog text; the dialog's
 * confirm button then acts on that code. Cancel, confirm-receipt and a true wx_pay_zero event each
 * lead back to initData, so the screen is redrawn from a fresh detail.
 */
package com.dy.express.shipper.ui.activity

import android.Manifest
import android.app.Dialog
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import com.dy.express.shipper.App
import com.dy.express.shipper.R
import com.dy.express.shipper.base.BaseVMActivity
import com.dy.express.shipper.bean.WaybillDetailBean
import com.dy.express.shipper.common.Constant
import com.dy.express.shipper.popwindow.WaybillContactBottomPop
import com.dy.express.shipper.popwindow.WaybillOptionBottomPop
import com.dy.express.shipper.utils.createCancelConfirm
import com.dy.express.shipper.utils.start
import com.dy.express.shipper.utils.core.callMobile
import com.dy.express.shipper.utils.core.PermissionListener
import com.dy.express.shipper.utils.core.rePermissions
import com.dy.express.shipper.utils.core.format2Point
import com.dy.express.shipper.utils.core.longTimeFormatter
import com.dy.express.shipper.utils.ext.copyTextIntoClipboard
import com.dy.express.shipper.utils.ext.showToast
import com.dy.express.shipper.viewModel.PayViewModel
import com.dy.express.shipper.viewModel.WaybillDetailViewModel
import com.dy.express.shipper.widget.IconFontTextView
import com.jeremyliao.liveeventbus.LiveEventBus

//运单详情

class WaybillDetailActivity : BaseVMActivity(), View.OnClickListener {
    private lateinit var waybillDetailViewModel: WaybillDetailViewModel
    private lateinit var payViewModel: PayViewModel
    /**
     * Order id taken from the launching Intent; it is sent as order_id with the detail query and
     * with the cancel, confirm-receipt and pay requests.
     */
    private var orderId: String = ""
    private lateinit var waybillOptionPop: WaybillOptionBottomPop //未认领
    private lateinit var waybillContactPop: WaybillContactBottomPop
    private lateinit var tvConfirmCancel: TextView
    private lateinit var tvConfirmSure: TextView
    private lateinit var tvConfirmContent: TextView
    /**
     * One dialog serves all five confirmable actions. Its text view is rewritten before each
     * show() and its confirm button reads optionType, so every caller sets both before showing it.
     */
    private lateinit var hintDialog: Dialog
    /**
     * Last loaded detail. It stays null until the first response arrives, and the navigation, copy
     * and contact-driver actions read from it.
     */
    private var waybillDetailBean: WaybillDetailBean? = null
    private var optionType: Int = -1 // 0 取消，1身份联系卡车，2是身份联系客服 3是确认收货 4是支付
    override fun getLayout(): Int {
        return R.layout.activity_waybill_detail
    }

    override fun initView() {
        waybillDetailViewModel = createViewModel<WaybillDetailViewModel>()
        payViewModel = createViewModel<PayViewModel>()
        // The extra must be present: when getStringExtra returns null, the cast to the non-null
        // String type throws.
        orderId = intent.getStringExtra("order_id") as String
        val tvNavBackTopBarTitle = findViewById<TextView>(R.id.tvNavBackTopBarTitle)
        tvNavBackTopBarTitle.text = resources.getString(R.string.text_waybill_detail)
        // Observers are registered before any request is sent. initPop runs before initHintDialog,
        // which is fine because its listeners touch hintDialog and tvConfirmContent only when an
        // item is clicked.
        observe()
        initClick()
        initPop()
        initHintDialog()
    }

    /**
     * Cancel and confirm-receipt responses both toast the server message and call initData. The
     * detail response that follows hides the loading view those actions showed and redraws the
     * screen through setView.
     */
    private fun observe() {
        waybillDetailViewModel.waybillDetailBean.observe(this, Observer {
            hideLoadingView()
            waybillDetailBean = it
            setView(it)
        })
        waybillDetailViewModel.cancelWaybillDetail.observe(this, Observer {
            showToast(it.msg)
            initData()
        })
        waybillDetailViewModel.confirmCargoDetail.observe(this, Observer {
            showToast(it.msg)
            initData()
        })

        // WX_PAY_PAGE is a shared global flag that this screen sets to 0 just before requesting
        // payment. A pay response that arrives while the flag holds another value is ignored here,
        // and the loading view stays up.
        payViewModel.wxPayBean.observe(this, Observer {
            if (Constant.WX_PAY_PAGE == 0) {
                hideLoadingView()
                payViewModel.startWxPay()
            }
        })

        // The event bus delivers a Boolean under the key wx_pay_zero. Only true shows the loading
        // view and reloads the detail; false is ignored.
        LiveEventBus.get("wx_pay_zero", Boolean::class.javaObjectType).observe(this, androidx.lifecycle.Observer {
            if (it) {
                showLoadingView()
                initData()
            }

        })
    }

    /**
     * The order_id goes out as a query parameter, while cancel, confirm and pay send it through
     * createBodyPart. The result comes back through the waybillDetailBean observer, not as a
     * return value.
     */
    override fun initData() {
        val params = createQueryParams(mutableMapOf(Pair("order_id", orderId)))
        waybillDetailViewModel.getWaybillDetail(params)
    }

    /**
     * Every clickable view is routed to onClick, which tells them apart by id. A view added to the
     * layout needs a listener here and a matching branch there.
     */
    private fun initClick() {
        val ivNavBackTopBar = findViewById<IconFontTextView>(R.id.ivNavBackTopBar)
        val tvWaybillDetailCancel = findViewById<TextView>(R.id.tvWaybillDetailCancel)
        val tvWaybillDetailPay = findViewById<TextView>(R.id.tvWaybillDetailPay)
        val ivWaybillDetailUnClaimOption = findViewById<ImageView>(R.id.ivWaybillDetailUnClaimOption)
        val tvWaybillDetailUnClaimContactDriver =
            findViewById<TextView>(R.id.tvWaybillDetailUnClaimContactDriver)
        val tvWaybillDetailUnClaimContactService =
            findViewById<TextView>(R.id.tvWaybillDetailUnClaimContactService)
        val ivWaybillDetailUnReceiveOption =
            findViewById<ImageView>(R.id.ivWaybillDetailUnReceiveOption)
        val tvWaybillDetailUnReceiveSure = findViewById<TextView>(R.id.tvWaybillDetailUnReceiveSure)
        val tvWaybillDetailUnReceiveLogisticsDetail =
            findViewById<TextView>(R.id.tvWaybillDetailUnReceiveLogisticsDetail)
        val ivWaybillDetailCompletedOption =
            findViewById<ImageView>(R.id.ivWaybillDetailCompletedOption)
        val tvWaybillDetailCompletedLogisticsDetail =
            findViewById<TextView>(R.id.tvWaybillDetailCompletedLogisticsDetail)
        val tvWaybillDetailCompletedLogisticsGrade =
            findViewById<TextView>(R.id.tvWaybillDetailCompletedLogisticsGrade)
        val tvWaybillDetailCompletedLogisticsComplain =
            findViewById<TextView>(R.id.tvWaybillDetailCompletedLogisticsComplain)
        val tvWaybillDetailCopy = findViewById<TextView>(R.id.tvWaybillDetailCopy)
        ivNavBackTopBar.setOnClickListener(this)
        tvWaybillDetailCancel.setOnClickListener(this)
        tvWaybillDetailPay.setOnClickListener(this)
        ivWaybillDetailUnClaimOption.setOnClickListener(this)
        tvWaybillDetailUnClaimContactDriver.setOnClickListener(this)
        tvWaybillDetailUnClaimContactService.setOnClickListener(this)
        ivWaybillDetailUnReceiveOption.setOnClickListener(this)
        tvWaybillDetailUnReceiveSure.setOnClickListener(this)
        tvWaybillDetailUnReceiveLogisticsDetail.setOnClickListener(this)
        ivWaybillDetailCompletedOption.setOnClickListener(this)
        tvWaybillDetailCompletedLogisticsDetail.setOnClickListener(this)
        tvWaybillDetailCompletedLogisticsGrade.setOnClickListener(this)
        tvWaybillDetailCompletedLogisticsComplain.setOnClickListener(this)
        tvWaybillDetailCopy.setOnClickListener(this)
    }

    private fun initPop() {
        waybillOptionPop = WaybillOptionBottomPop(App.mInstance)
        // Whichever item of the option pop is clicked, it leads to the cancel confirmation
        // (optionType 0).
        waybillOptionPop.setOnItemClickListener {
            waybillOptionPop.dismiss()
            optionType = 0
            tvConfirmContent.text = "确定要取消运单?"
            hintDialog.show()
        }
        waybillContactPop = WaybillContactBottomPop(App.mInstance)
        // Index 0 maps to the driver and 1 to customer service. Any other index leaves optionType
        // and the dialog text as they were, and the dialog still opens.
        waybillContactPop.setOnItemClickListener {
            if (it == 0) {
                optionType = 1
                tvConfirmContent.text = "确定要联系司机吗？"
            }
            if (it == 1) {
                optionType = 2
                tvConfirmContent.text = "确定要联系客服吗？"
            }
            waybillContactPop.dismiss()
            hintDialog.show()
        }
    }

    private fun initHintDialog() {
        // The three view lookups below rely on hint_dialog_layout holding these ids; findViewById
        // on the dialog searches only its own layout.
        hintDialog = createCancelConfirm(this, R.layout.hint_dialog_layout)
        tvConfirmContent = hintDialog.findViewById(R.id.tvConfirmContent)
        tvConfirmCancel = hintDialog.findViewById(R.id.tvConfirmCancel)
        tvConfirmSure = hintDialog.findViewById(R.id.tvConfirmSure)
        tvConfirmCancel.setOnClickListener {
            hintDialog.dismiss()
        }
        tvConfirmSure.setOnClickListener {
            // The dialog closes first, then the stored optionType picks its branch; only one code
            // is stored at a time. Example: tapping tvWaybillDetailPay stores 4, so confirming
            // sets WX_PAY_PAGE to 0 and requests the WeChat order. The starting value -1 matches
            // no branch, so nothing happens.
            hintDialog.dismiss()
            if (optionType == 0) {
//                取消
                showLoadingView()
                // The loading view shown above stays up until the cancel response triggers
                // initData and the new detail arrives.
                val params = createBodyPart(mutableMapOf(Pair("order_id", orderId)))
                waybillDetailViewModel.cancelWaybillDetail(params)
            }
            if (optionType == 1) {
                // Before the detail loads, waybillDetailBean is null, the mobile is null, and
                // contactMobile only shows its no-contact toast.
                contactMobile(waybillDetailBean?.carrier_mobile)
//                联系卡车
            }
            if (optionType == 2) {
//                联系客服
                contactMobile(getGlobalConfig()?.config_service_tel?.toString())
            }
            if (optionType == 3) {
//                确认收货
                showLoadingView()
                val params = createBodyPart(mutableMapOf(Pair("order_id", orderId)))
                waybillDetailViewModel.confirmCargoDetail(params)
            }
            if (optionType == 4) {
                // Setting the flag to 0 marks this screen as the one that asked for payment, so
                // the wxPayBean observer in observe() hides the loading view and starts the WeChat
                // payment.
                Constant.WX_PAY_PAGE = 0
                showLoadingView()
                val params = createBodyPart(mutableMapOf(Pair("order_id", orderId)))
                payViewModel.weChatPayment(params)
            }
        }
    }

    /**
     * Branches either open the shared dialog after setting optionType and its text, show a pop-up,
     * or start another screen. The start branches return the result of start() straight out of
     * onClick.
     */
    override fun onClick(v: View) {
        when (v?.id) {
            R.id.ivNavBackTopBar -> {
                finish()
            }
            R.id.tvWaybillDetailCancel -> {
//                取消
                optionType = 0
                tvConfirmContent.text = "确定要取消运单吗?"
                hintDialog.show()
            }
            R.id.tvWaybillDetailPay -> {
//                支付
                optionType = 4
                tvConfirmContent.text = "确定去支付吗?"
                hintDialog.show()
            }
            R.id.ivWaybillDetailUnClaimOption -> {
                // The option pop is anchored above the tapped icon; its only result is the cancel
                // confirmation set up in initPop.
                waybillOptionPop.showAbove(v)
//                未认领=>更多
            }
            R.id.tvWaybillDetailUnClaimContactDriver -> {
//                未认领=>联系卡车
                optionType = 1
                tvConfirmContent.text = "确定要联系司机吗？"
                hintDialog.show()
            }
            R.id.tvWaybillDetailUnClaimContactService -> {
//                未认领=>联系客服
                optionType = 2
                tvConfirmContent.text = "确定要联系客服吗？"
                hintDialog.show()
            }
            R.id.ivWaybillDetailUnReceiveOption -> {
//                {待收货}视图 联系方式弹窗
                waybillContactPop.showAbove(v)
            }
            R.id.tvWaybillDetailUnReceiveSure -> {
//                {待收货}视图 确认收货
                optionType = 3
                tvConfirmContent.text = "确认收货吗？"
                hintDialog.show()
            }
            R.id.tvWaybillDetailUnReceiveLogisticsDetail -> {
                // The detail must be loaded: the !! operators throw if waybillDetailBean, order_id
                // or either actual time is null. For orderNo and entityName, toString() on a null
                // value gives the text null instead of throwing.
                return start(
                    LogisticsDetailActivity::class.java,
                    mapOf(
                        Pair("orderId", waybillDetailBean?.order_id!!),
                        Pair("orderNo", waybillDetailBean?.order_no.toString()),
                        Pair("entityName", waybillDetailBean?.bd_entity_id.toString()),
                        Pair("startTime", waybillDetailBean?.actual_departure_time!!),
                        Pair("endTime", waybillDetailBean?.actual_arrive_time!!)
                    )
                )
//                待收货=>物流详情
            }
            R.id.ivWaybillDetailCompletedOption -> {
//                已完成=>联系方式弹窗
                waybillContactPop.showAbove(v)
            }
            // Same extras as the 待收货 logistics branch, so both lead to the same logistics screen
            // with the same data.
            R.id.tvWaybillDetailCompletedLogisticsDetail -> {
//                已完成=>物流详情
                return start(
                    LogisticsDetailActivity::class.java,
                    mapOf(
                        Pair("orderId", waybillDetailBean?.order_id!!),
                        Pair("orderNo", waybillDetailBean?.order_no.toString()),
                        Pair("entityName", waybillDetailBean?.bd_entity_id.toString()),
                        Pair("startTime", waybillDetailBean?.actual_departure_time!!),
                        Pair("endTime", waybillDetailBean?.actual_arrive_time!!)
                    )
                )
            }
            // Rating and complaint open the same activity, told apart by type, 0 here and 1 in the
            // complaint branch. evalId and complaintId are passed even when null, while order_no
            // is forced non-null with !! here.
            R.id.tvWaybillDetailCompletedLogisticsGrade -> {
//                已完成=>物流评价
                return start(
                    LogisticsGradeActivity::class.java,
                    mapOf(
                        Pair("orderId", waybillDetailBean?.order_id!!),
                        Pair("type", 0),
                        Pair("orderNo", waybillDetailBean?.order_no!!),
                        Pair("evalId", waybillDetailBean?.eval_id),
                        Pair("complaintId", waybillDetailBean?.complaint_id),
                        Pair("entityName", waybillDetailBean?.bd_entity_id.toString()),
                        Pair("startTime", waybillDetailBean?.actual_departure_time!!),
                        Pair("endTime", waybillDetailBean?.actual_arrive_time!!)
                    )
                )
            }
            R.id.tvWaybillDetailCompletedLogisticsComplain -> {
//                已完成=>物流投诉
                return start(
                    LogisticsGradeActivity::class.java,
                    mapOf(
                        Pair("orderId", waybillDetailBean?.order_id!!),
                        Pair("type", 1),
                        Pair("orderNo", waybillDetailBean?.order_no!!),
                        Pair("evalId", waybillDetailBean?.eval_id),
                        Pair("complaintId", waybillDetailBean?.complaint_id),
                        Pair("entityName", waybillDetailBean?.bd_entity_id.toString()),
                        Pair("startTime", waybillDetailBean?.actual_departure_time!!),
                        Pair("endTime", waybillDetailBean?.actual_arrive_time!!)
                    )
                )
            }
            // When the detail is not loaded, the value passed is null. The success toast is shown
            // whatever the clipboard call does.
            R.id.tvWaybillDetailCopy -> {
//                未认领=>复制
                copyTextIntoClipboard(waybillDetailBean?.order_no)
                showToast("复制成功")
            }
        }
    }

    /**
     * Phones the given number after the CALL_PHONE permission is granted. A null or empty number
     * only shows a toast through the application context, and no permission is requested.
     */
    private fun contactMobile(mobile: String?) {
        if (mobile.isNullOrEmpty()) {
            App.mInstance.showToast("暂无联系方式哦~")
            return
        }
        // The permission groups are passed as an array of arrays, here a single group holding
        // CALL_PHONE. The call is placed only from onSuccess.
        rePermissions(this, arrayOf(arrayOf(Manifest.permission.CALL_PHONE)),
            object : PermissionListener {
                override fun onSuccess() {
                    callMobile(mobile, this@WaybillDetailActivity)
                }
            })
    }

    /**
     * Swaps the loading placeholder for the scroll content, picks the action panel from
     * order_status, and then fills every text field from the bean. The fields shown depend on
     * whether refund_status is 1.
     */
    private fun setView(waybillDetailBean: WaybillDetailBean) {
        val loadView = findViewById<View>(R.id.loadView)
        loadView.visibility = View.GONE
        val nsContent = findViewById<NestedScrollView>(R.id.nsContent)
        nsContent.visibility = View.VISIBLE//内容区域
        // Each panel is chosen by its own order_status code: 50 and above, 40, 20 or 10. Any other
        // code shows no action panel; a reload (after paying) hides the panel shown before.
        listOf(R.id.clWaybillDetailCompleted, R.id.clWaybillDetailUnReceiver, R.id.clWaybillDetailUnClaim,
            R.id.clWaybillDetailUnPay).forEach { findViewById<View>(it).visibility = View.GONE }
        // Example: a status of 60 passes this check and shows the completed panel. Status 30
        // passes none of the four checks, so all panels stay hidden.
        if (waybillDetailBean.order_status >= 50) {
//            已完成
            val clWaybillDetailCompleted = findViewById<ConstraintLayout>(R.id.clWaybillDetailCompleted)
            clWaybillDetailCompleted.visibility = View.VISIBLE
        }
        if (waybillDetailBean.order_status == 40) {
//            待收货
            val clWaybillDetailUnReceiver =
                findViewById<ConstraintLayout>(R.id.clWaybillDetailUnReceiver)
            clWaybillDetailUnReceiver.visibility = View.VISIBLE
        }
        if (waybillDetailBean.order_status == 20) {
//            待认领
            val clWaybillDetailUnClaim = findViewById<ConstraintLayout>(R.id.clWaybillDetailUnClaim)
            clWaybillDetailUnClaim.visibility = View.VISIBLE
        }
        if (waybillDetailBean.order_status == 10) {
//            待支付
            val clWaybillDetailUnPay = findViewById<ConstraintLayout>(R.id.clWaybillDetailUnPay)
            clWaybillDetailUnPay.visibility = View.VISIBLE
        }
        // Examples for the status text: 30 shows 运输中 and no panel; -10 shows 已取消, also with no
        // panel; 60 shows 已完成 together with the completed panel.
        val tvWaybillDetailNum = findViewById<TextView>(R.id.tvWaybillDetailNum)
        tvWaybillDetailNum.text = "运单号：${waybillDetailBean.order_no}"
//        订单状态
        val tvWaybillDetailOrderStatus = findViewById<TextView>(R.id.tvWaybillDetailOrderStatus)
        // The same codes as the panels above; 50 and above (or any other code) shows 已完成.
        tvWaybillDetailOrderStatus.text = when (waybillDetailBean.order_status) {
            -10 -> "已取消"
            10 -> "待支付"
            20 -> "待取货"
            30 -> "运输中"
            40 -> "待收货"
            else -> "已完成"
        }
        val tvWaybillDetailNo = findViewById<TextView>(R.id.tvWaybillDetailNo)
        tvWaybillDetailNo.text = waybillDetailBean.freight_no
        val tvWaybillDetailFhInfo = findViewById<TextView>(R.id.tvWaybillDetailFhInfo)
        // A carriage return separates the address from the contact, and the contact is written as
        // name(mobile); the receiver line uses the same format.
        tvWaybillDetailFhInfo.text =
            "${waybillDetailBean.start_address}\r${waybillDetailBean.start_name}(${waybillDetailBean.start_mobile})"
        val tvWaybillDetailShInfo = findViewById<TextView>(R.id.tvWaybillDetailShInfo)
        tvWaybillDetailShInfo.text =
            "${waybillDetailBean.end_address}\r${waybillDetailBean.end_name}(${waybillDetailBean.end_mobile})"
        val tvWaybillDetailFhTime = findViewById<TextView>(R.id.tvWaybillDetailFhTime)
        // Timestamps are multiplied by 1000, turning seconds into the milliseconds passed to
        // longTimeFormatter; the other time fields on this screen are scaled the same way.
        tvWaybillDetailFhTime.text = longTimeFormatter(waybillDetailBean.departure_time.times(1000))
        val tvWaybillDetailCargoName = findViewById<TextView>(R.id.tvWaybillDetailCargoName)
        // Type, name and weight are joined with no separator or unit between them.
        tvWaybillDetailCargoName.text =
            "${waybillDetailBean.commodity_type_name}${waybillDetailBean.commodity_name}${waybillDetailBean.commodity_weight}"
        val tvWaybillDetailDdTime = findViewById<TextView>(R.id.tvWaybillDetailDdTime)
        tvWaybillDetailDdTime.text = longTimeFormatter(waybillDetailBean.arrive_time.times(1000))

        val tvWaybillDetailCyf = findViewById<TextView>(R.id.tvWaybillDetailCyf)
        // An auth type of 1 shows the carrier's personal name; any other value, including 0, shows
        // the enterprise name.
        tvWaybillDetailCyf.text =
            if (waybillDetailBean.carrier_auth_type != 1) waybillDetailBean.carrier_ent_name else waybillDetailBean.carrier_user_name
        val tvWaybillDetailFreight = findViewById<TextView>(R.id.tvWaybillDetailFreight)
        // The paid amount goes through format2Point before 元 is appended; the payment sum field
        // below is formatted the same way.
        tvWaybillDetailFreight.text = "${format2Point(waybillDetailBean.order_actual_pay_amount)}元"
        val tvWaybillDetailCarInfo = findViewById<TextView>(R.id.tvWaybillDetailCarInfo)
        // The rated load is printed as received, followed by a fixed kg unit.
        tvWaybillDetailCarInfo.text =
            "${waybillDetailBean.vehicle_cate_name}【${waybillDetailBean.vehicle_license_plate_num}】 核载：${waybillDetailBean.vehicle_check_quality_cargo} kg"
        val tvWaybillDetailDriverInfo = findViewById<TextView>(R.id.tvWaybillDetailDriverInfo)
        tvWaybillDetailDriverInfo.text =
            "${waybillDetailBean.carrier_user_name}【${waybillDetailBean.carrier_idcard}】"
        val tvWaybillDetailCargoTj = findViewById<TextView>(R.id.tvWaybillDetailCargoTj)
        tvWaybillDetailCargoTj.text = waybillDetailBean.vehicle_volume
        val tvWaybillDetailLength = findViewById<TextView>(R.id.tvWaybillDetailLength)
        tvWaybillDetailLength.text = waybillDetailBean.vehicle_lwh_name
//        refund_status 为1时显示支付信息，否则显示退款信息
        if (waybillDetailBean.refund_status == 1) {
//            支付状态：1待支付 -1支付失败 其他情况支付成功
            val tvWaybillDetailPayStatus = findViewById<TextView>(R.id.tvWaybillDetailPayStatus)
            // Only -1 and 1 have their own text, so a pay_status of 0 or 2 shows 支付成功.
            tvWaybillDetailPayStatus.text = when (waybillDetailBean.pay_status) {
                -1 -> "支付失败"
                1 -> "待支付"
                else -> "支付成功"
            }
//            支付方式：1微信支付，其他是支付宝支付
            val tvWaybillDetailPayWay = findViewById<TextView>(R.id.tvWaybillDetailPayWay)
            // Any pay_type other than 1, including 0 or an unknown code, is shown as Alipay.
            tvWaybillDetailPayWay.text =
                if (waybillDetailBean.pay_type != 1) "支付宝支付" else "微信支付"
//            支付时间 时间戳
            val tvWaybillDetailPayTime = findViewById<TextView>(R.id.tvWaybillDetailPayTime)
            tvWaybillDetailPayTime.text = longTimeFormatter(waybillDetailBean.pay_time * 1000)
            val tvWaybillDetailPaySum = findViewById<TextView>(R.id.tvWaybillDetailPaySum)
            tvWaybillDetailPaySum.text = "${format2Point(waybillDetailBean.order_actual_pay_amount)}元"
        } else {
//            退款状态：2退款中 -1退款失败 其他情况退款完成
            val tvWaybillDetailPayStatus = findViewById<TextView>(R.id.tvWaybillDetailPayStatus)
            // In this branch refund_status is anything but 1. A value of 2 shows 退款中, -1 shows
            // 退款失败, and 0 or 3 show 退款完成.
            tvWaybillDetailPayStatus.text = when (waybillDetailBean.refund_status) {
                -1 -> "退款失败"
                2 -> "退款中"
                else -> "退款完成"
            }
//            支付方式：1微信支付，其他是支付宝支付
            val tvWaybillDetailPayWay = findViewById<TextView>(R.id.tvWaybillDetailPayWay)
            tvWaybillDetailPayWay.text =
                if (waybillDetailBean.pay_type != 1) "支付宝支付" else "微信支付"
//            退款时间 时间戳
            val tvWaybillDetailPayTime = findViewById<TextView>(R.id.tvWaybillDetailPayTime)
            tvWaybillDetailPayTime.text = longTimeFormatter(waybillDetailBean.refund_time * 1000)
            val tvWaybillDetailPaySum = findViewById<TextView>(R.id.tvWaybillDetailPaySum)
            // refund_amount is shown exactly as received, without format2Point and without the 元
            // suffix that the paid sum gets.
            tvWaybillDetailPaySum.text = waybillDetailBean.refund_amount
        }
        val tvWaybillDetailQhTime = findViewById<TextView>(R.id.tvWaybillDetailQhTime)
        // Actual pickup and delivery times are shown for every status. They are the same fields
        // the logistics navigation requires with !!.
        tvWaybillDetailQhTime.text = longTimeFormatter(waybillDetailBean.actual_departure_time * 1000)
        val tvWaybillDetailQhAddress = findViewById<TextView>(R.id.tvWaybillDetailQhAddress)
        tvWaybillDetailQhAddress.text = waybillDetailBean.actual_start_address
        val tvWaybillDetailSdTime = findViewById<TextView>(R.id.tvWaybillDetailSdTime)
        tvWaybillDetailSdTime.text = longTimeFormatter(waybillDetailBean.actual_arrive_time * 1000)
        val tvWaybillDetailSdAddress = findViewById<TextView>(R.id.tvWaybillDetailSdAddress)
        tvWaybillDetailSdAddress.text = waybillDetailBean.actual_end_address
        val tvWaybillDetailShTime = findViewById<TextView>(R.id.tvWaybillDetailShTime)
        // The shipper's receipt confirmation time is scaled from seconds like the other timestamps
        // and is filled in for every status.
        tvWaybillDetailShTime.text =
            longTimeFormatter(waybillDetailBean.shipper_confirm_receipt_time * 1000)
    }
}
