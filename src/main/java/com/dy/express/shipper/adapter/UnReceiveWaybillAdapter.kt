/*
 * Renders one WaybillBean per row of a paged list (LoadMoreModule) with the same field layout as
 * the other waybill lists, bound to the tvUnReceive view ids. Each row shows the status label,
 * order and dispatch numbers, route, goods, times, carrier, vehicle, driver contact and total
 * amount. The class also holds a helper that opens a WaybillContactPop.
 */
package com.dy.express.shipper.adapter

import android.content.Context
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dy.express.shipper.App
import com.dy.express.shipper.R
import com.dy.express.shipper.bean.WaybillBean
import com.dy.express.shipper.popwindow.WaybillContactPop
import com.dy.express.shipper.utils.core.format2Point
import com.dy.express.shipper.utils.core.longTimeFormatter

class UnReceiveWaybillAdapter(private val mContext: Context, layoutId: Int) :
    BaseQuickAdapter<WaybillBean, BaseViewHolder>(layoutId), LoadMoreModule {

    /**
     * Departure and predicted arrival times are each multiplied by 1000 before formatting. Freight
     * is format2Point of order_total_pay_amount with no unit appended.
     */
    override fun convert(holder: BaseViewHolder, item: WaybillBean) {
        // The goods and vehicle summaries use the backspace character U+0008 as a separator and
        // add kg to the raw weights as they come.
        holder.setText(
            R.id.tvUnReceiveWaybillStatus, when (item.order_status) {
                -10 -> {
                    //已取消
                    "已取消"
                }
                10 -> {
                    //待支付
                    "待支付"
                }
                20 -> {
                    //待取货
                    "待取货"
                }
                30 -> {
                    //运输中
                    "运输中"
                }
                // Every unlisted order_status, for example 0 or 50, falls to else and is labelled
                // 已完成 (completed).
                40 -> {
                    //待收货
                    "待收货"
                }
                else -> {
                    "已完成"
                }
            }
        )
            .setText(R.id.tvUnReceiveWaybillItemNum, "运单号：${item.order_no}")
            .setText(R.id.tvUnReceiveWaybillItemStartAdd, item.start_city)
            .setText(R.id.tvUnReceiveWaybillItemEndAdd, item.end_city)
            .setText(R.id.tvUnReceiveWaybillItemStartName, item.start_name)
            .setText(R.id.tvUnReceiveWaybillItemEndName, item.end_name)
            .setText(R.id.tvUnReceiveWaybillItemDispatchNo, "发货编号：${item.freight_no}")
            .setText(
                R.id.tvUnReceiveWaybillItemGoodsInfo,
                item.commodity_type_name + '\b' + item.commodity_name + '\b' + item.commodity_weight + " kg"
            )
            .setText(
                R.id.tvUnReceiveWaybillItemDispatchTime,
                longTimeFormatter(item.departure_time * 1000)
            )
            .setText(
                R.id.tvUnReceiveWaybillItemCarriers,
                if (item.carrier_auth_type == 1) {
                    // Only carrier_auth_type 1 shows the person's name here. The driver-info line
                    // below always uses carrier_user_name, followed by ID card and mobile on a new
                    // line.
                    item.carrier_user_name
                } else {
                    item.carrier_ent_name
                }
            )
            .setText(
                R.id.tvUnReceiveWaybillItemPredictTime,
                longTimeFormatter(item.arrive_time * 1000)
            )
            .setText(
                R.id.tvUnReceiveWaybillItemArriveCar,
                item.vehicle_cate_name + '\b' + item.vehicle_license_plate_num + '\b' + item.vehicle_check_quality_cargo + " kg"
            )
            .setText(
                R.id.tvUnReceiveWaybillItemDriverInfo,
                item.carrier_user_name + '\n' + item.carrier_idcard + '\b' + item.carrier_mobile
            )
            .setText(R.id.tvUnReceiveWaybillItemFreight, format2Point(item.order_total_pay_amount))
    }

    /**
     * Builds the contact popup from App.mInstance rather than the adapter's mContext and shows it
     * at the given view.
     */
    private fun initPop(view: View) {
        WaybillContactPop(App.mInstance).showAt(view)
    }
}
