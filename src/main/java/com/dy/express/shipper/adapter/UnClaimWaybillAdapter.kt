/*
 * Renders one WaybillBean per row of a paged list (LoadMoreModule). Each row shows a status label
 * from order_status, the order and dispatch numbers, route cities and names, goods, departure and
 * predicted times, carrier, vehicle, driver contact and total pay amount. convert takes all values
 * from the bound item alone.
 */
package com.dy.express.shipper.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dy.express.shipper.R
import com.dy.express.shipper.bean.WaybillBean
import com.dy.express.shipper.utils.core.format2Point
import com.dy.express.shipper.utils.core.longTimeFormatter

class UnClaimWaybillAdapter(private val mContext: Context, layoutId: Int) :
    BaseQuickAdapter<WaybillBean, BaseViewHolder>(layoutId), LoadMoreModule {
    /**
     * Departure and predicted arrival times are both multiplied by 1000 before longTimeFormatter.
     * The freight view shows format2Point of order_total_pay_amount with no currency suffix,
     * unlike the offer list.
     */
    override fun convert(holder: BaseViewHolder, item: WaybillBean) {
        // The goods and vehicle summaries join their fields with the backspace character U+0008
        // and add kg to the raw weight figures without any unit conversion.
        holder.setText(
            R.id.tvClaimWaybillStatus, when (item.order_status) {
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
                // Any code other than -10, 10, 20, 30 or 40, such as 0 or 50, reaches else and is
                // shown as 已完成 (completed).
                40 -> {
                    //待收货
                    "待收货"
                }
                else -> {
                    "已完成"
                }
            }
        )
            .setText(R.id.tvUnClaimWaybillItemNum, "运单号：${item.order_no}")
            .setText(R.id.tvUnClaimWaybillItemStartAdd, item.start_city)
            .setText(R.id.tvUnClaimWaybillItemEndAdd, item.end_city)
            .setText(R.id.tvUnClaimWaybillItemStartName, item.start_name)
            .setText(R.id.tvUnClaimWaybillItemEndName, item.end_name)
            .setText(R.id.tvUnClaimWaybillItemDispatchNo, "发货编号：${item.freight_no}")
            .setText(
                R.id.tvUnClaimWaybillItemGoodsInfo,
                item.commodity_type_name + '\b' + item.commodity_name + '\b' + item.commodity_weight + " kg"
            )
            .setText(
                R.id.tvUnClaimWaybillItemDispatchTime,
                longTimeFormatter(item.departure_time * 1000)
            )
            .setText(
                R.id.tvUnClaimWaybillItemCarriers,
                if (item.carrier_auth_type == 1) {
                    // The carrier view shows the person's name only for carrier_auth_type 1. The
                    // driver-info view always uses carrier_user_name, with the ID card and mobile
                    // on a second line.
                    item.carrier_user_name
                } else {
                    item.carrier_ent_name
                }
            )
            .setText(
                R.id.tvUnClaimWaybillItemPredictTime,
                longTimeFormatter(item.arrive_time * 1000)
            )
            .setText(
                R.id.tvUnClaimWaybillItemArriveCar,
                item.vehicle_cate_name + '\b' + item.vehicle_license_plate_num + '\b' + item.vehicle_check_quality_cargo + " kg"
            )
            .setText(
                R.id.tvUnClaimWaybillItemDriverInfo,
                item.carrier_user_name + '\n' + item.carrier_idcard + '\b' + item.carrier_mobile
            )
            .setText(R.id.tvUnClaimWaybillItemFreight, format2Point(item.order_total_pay_amount))
    }
}
