/*
 * Renders one WaybillBean per row of a paged list (LoadMoreModule) using the tvUnpay view ids.
 * Each row gets a status label from order_status, route cities and names, order and dispatch
 * numbers, goods, departure and predicted times, carrier, vehicle, driver contact and total
 * amount. All values come from the bound item in convert.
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

class UnpayWaybillAdapter(private val mContext: Context, layoutId: Int) :
    BaseQuickAdapter<WaybillBean, BaseViewHolder>(layoutId), LoadMoreModule {
    /**
     * Both timestamps are multiplied by 1000 before longTimeFormatter, and the freight is
     * format2Point of order_total_pay_amount with no currency suffix.
     */
    override fun convert(holder: BaseViewHolder, item: WaybillBean) {
        // The goods and vehicle summaries join their fields with U+0008 backspace characters and
        // add kg to the weights without conversion.
        holder.setText(
            R.id.tvUnPayWaybillStatus, when (item.order_status) {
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
                // Codes outside -10, 10, 20, 30 and 40, such as 0 or 50, reach else and read 已完成
                // (completed).
                40 -> {
                    //待收货
                    "待收货"
                }
                else -> {
                    "已完成"
                }
            }
        )
            .setText(R.id.tvUnpayItmeNum, "运单号：${item.order_no}")
            .setText(R.id.tvUnpayItemStartAdd, item.start_city)
            .setText(R.id.tvUnpayItemEndAdd, item.end_city)
            .setText(R.id.tvUnpayItemStartName, item.start_name)
            .setText(R.id.tvUnpayItemEndName, item.end_name)
            .setText(R.id.tvUnpayItemDispatchNo, "发货编号：${item.freight_no}")
            .setText(
                R.id.tvUnpayItemGoodsInfo,
                item.commodity_type_name + '\b' + item.commodity_name + '\b' + item.commodity_weight + " kg"
            )
            .setText(
                R.id.tvUnpayItemDispatchTime,
                longTimeFormatter(item.departure_time * 1000)
            )
            .setText(
                R.id.tvUnpayItemCarriers,
                if (item.carrier_auth_type == 1) {
                    // carrier_auth_type 1 selects the person's name and every other value selects
                    // carrier_ent_name. The driver-info view always uses carrier_user_name, with
                    // ID card and mobile on a second line.
                    item.carrier_user_name
                } else {
                    item.carrier_ent_name
                }
            )
            .setText(
                R.id.tvUnpayItemPredictTime,
                longTimeFormatter(item.arrive_time * 1000)
            )
            .setText(
                R.id.tvUnpayItemArriveCar,
                item.vehicle_cate_name + '\b' + item.vehicle_license_plate_num + '\b' + item.vehicle_check_quality_cargo + " kg"
            )
            .setText(
                R.id.tvUnpayItemDriverInfo,
                item.carrier_user_name + '\n' + item.carrier_idcard + '\b' + item.carrier_mobile
            )
            .setText(R.id.tvUnpayItemFreight, format2Point(item.order_total_pay_amount))
    }
}
