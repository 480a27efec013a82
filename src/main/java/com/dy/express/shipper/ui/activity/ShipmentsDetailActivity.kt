/*
 * Shows one shipment order's details and lets the user copy its number, open its quote records or
 * cancel it. initView reads freightId from the intent, wires the click handlers and LiveData
 * observers and builds the cancel dialog. Only after that does initData request the detail,
 * because the view model is assigned in initView. The detail observer stores the bean and fills
 * the views through setView. Confirming the dialog calls freightCancel, and the cancelFreight
 * observer closes the screen.
 */
package com.dy.express.shipper.ui.activity

import android.app.Dialog
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import com.dy.express.shipper.R
import com.dy.express.shipper.base.BaseVMActivity
import com.dy.express.shipper.bean.ShipDetailBean
import com.dy.express.shipper.utils.createCancelConfirm
import com.dy.express.shipper.utils.start
import com.dy.express.shipper.utils.core.format2Point
import com.dy.express.shipper.utils.core.longTimeFormatter
import com.dy.express.shipper.utils.ext.copyTextIntoClipboard
import com.dy.express.shipper.utils.ext.showToast
import com.dy.express.shipper.viewModel.ShipDetaiViewModel
import kotlinx.android.synthetic.main.activity_shipments_detail.*

/**
 * 发货单详情
 */
class ShipmentsDetailActivity : BaseVMActivity(), View.OnClickListener {

    // Taken from the intent and used for every request, so the actions that use it do not wait for
    // the detail.
    private var freightId: String = ""
    private lateinit var tvConfirmContent: TextView
    private lateinit var tvConfirmCancel: TextView
    private lateinit var tvConfirmSure: TextView
    // Built once in initDialog and shown again on each cancel tap, so initView must run before any
    // click.
    private lateinit var hintDialog: Dialog
    // Set only when the detail arrives; the copy action checks isInitialized before it reads it.
    private lateinit var shipDetailBean: ShipDetailBean
    private lateinit var shipDetaiViewModel: ShipDetaiViewModel

    override fun getLayout(): Int = R.layout.activity_shipments_detail

    override fun initView() {
        shipDetaiViewModel = createViewModel()
        // Callers must put a freightId extra in the intent, because a missing extra makes this
        // cast fail.
        freightId = intent.getStringExtra("freightId") as String

        tvNavBackTopBarTitle.text = resources.getString(R.string.text_ship_detail)
        ivNavBackTopBar.setOnClickListener(this)
        tvShipmentsDetailCopy.setOnClickListener(this)
        tvShipmentsDetailQuoteManage.setOnClickListener(this)
        tvShipmentsDetailCancel.setOnClickListener(this)
        shipDetaiViewModel.shipDetailBean.observe(this, Observer {
            shipDetailLoadView.visibility = View.GONE
            // Status -1 is a cancelled shipment, so the action bar is hidden. Other statuses leave
            // its visibility as it is.
            if (it.status==-1){
                clShipDetailOption.visibility = View.GONE
            }
            shipDetailBean = it
            setView(it)
        })
        shipDetaiViewModel.cancelFreight.observe(this, Observer {
            // Ends the loading view that the dialog's confirm button started.
            hideLoadingView()
            showToast(it.msg)
            finish()
        })
        initDialog()
    }

    override fun initData() {
        shipDetaiViewModel.getShipDetail(createQueryParams(mutableMapOf("freight_id" to freightId)))
    }

    //初始化取消发货弹窗
    private fun initDialog(){
        val dialog = createCancelConfirm(this, R.layout.hint_dialog_layout)
        tvConfirmContent = dialog.findViewById(R.id.tvConfirmContent)
        tvConfirmCancel = dialog.findViewById(R.id.tvConfirmCancel)
        tvConfirmSure = dialog.findViewById(R.id.tvConfirmSure)
        tvConfirmContent.text = "确定取消发货吗？"
        tvConfirmCancel.setOnClickListener { dialog.dismiss() }
        tvConfirmSure.setOnClickListener {
            dialog.dismiss()
            // The loading view stays until the cancelFreight observer hides it.
            showLoadingView()
            // The id is the intent extra, so a cancel works before the detail has arrived.
            shipDetaiViewModel.freightCancel(createBodyPart(mutableMapOf("freight_id" to freightId)))
        }
        hintDialog = dialog
    }

    private fun setView(item: ShipDetailBean) {
        tvShipmentsDetailNum.text = ("发货编号：${item.freight_no}")//编号
        // Any status code outside the listed ones shows the fallback text instead of failing.
        tvShipDetailStatus.text = when (item.status) {//状态
            -1 -> "取消发货"
            1 -> "报价中"
            21 -> "预约运货"
            22 -> "确认预约"
            31 -> "生成运单"
            -2 -> "生成运单审核失败"
            else -> "未知状态"
        }
        tvShipDetailFhInfo.text = (item.start_address + "\r" + item.start_name + "（" + item.start_mobile + "）")//发货地址与信息
        tvShipDetailShInfo.text = (item.end_address + "\r" + item.end_name + "（" + item.end_mobile + "）")//收货地址与信息
        // departure_time is multiplied by 1000 before formatting, for example 5 becomes 5000.
        tvShipDetailFhTime.text = (longTimeFormatter(item.departure_time.times(1000L))) //发货时间
        tvShipDetailCargoInfo.text = (item.commodity_type_name + item.commodity_name);

        // Only weight type 1 is shown in kg. Any other value, including 0, is shown as volume.
        tvShipDetailCargoWeight.text = if (item.commodity_weight_type != 1) "${item.commodity_weight} 方" else "${item.commodity_weight} kg"//货物重量/体积
        //车辆属性
        tvShipDetailCarAttr.text = 
        if (item.is_attr!=1){
            "${item.vehicle_cate_name}\b 载货质量：${item.vehicle_load_text}\r ${item.vehicle_lwh_name}\b载货体积：${item.volume} \b"+
            if (item.demand==1) "需要小推车" else ""
        }else{
            "【${item.vehicle_cate_name}】载货质量：${item.vehicle_load_text}\r ${item.need_vehicle_attr}\b${item.need_vehicle_len}\b载货体积：${item.volume} \b"+
            if (item.demand==1) "需要小推车" else ""
        }
        
        tvShipDetailFreight.text = (format2Point(item.hope_price)+" 元")//运费
        tvShipDetailRemark.text = (item.member_remark)//备注
        // Like the departure time, create_time is scaled by 1000 before formatting.
        tvShipDetailCreateTime.text = longTimeFormatter(item.create_time.times(1000L))//添加时间
        tvShipDetailRecord.text = ("${item.bid_record_number} 条")//报价记录
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivNavBackTopBar -> finish()
            //复制发货单
            R.id.tvShipmentsDetailCopy -> if (::shipDetailBean.isInitialized){
                copyTextIntoClipboard(shipDetailBean.freight_no,shipDetailBean.freight_no);showToast("复制成功");
            }
            //查看报价记录
            R.id.tvShipmentsDetailQuoteManage -> start(OfferQuoteManageActivity::class.java,mapOf("freightId" to freightId))
            //取消发货
            R.id.tvShipmentsDetailCancel -> hintDialog.show()
        }
    }


}
