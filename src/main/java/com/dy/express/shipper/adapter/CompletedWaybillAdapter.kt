/*
 * Fills each row of a paged waybill list from a WaybillBean: status label, order and dispatch
 * numbers, route, goods, carrier, vehicle, driver and total amount. LoadMoreModule lets further
 * pages be appended to the same adapter.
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

class CompletedWaybillAdapter(private val mContext: Context, layoutId: Int) : BaseQuickAdapter<WaybillBean, BaseViewHolder>(layoutId), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: WaybillBean) {
        // Only -10, 10, 20, 30 and 40 have their own labels; every other order_status value,
        // including unexpected ones, is shown as 已完成.
        holder.setText(R.id.tvCompletedWaybillStatus, when (item.order_status) {
            -10 -> "已取消"
            10 -> "待支付"
            20 -> "待取货"
            30 -> "运输中"
            // Times are multiplied by 1000 before longTimeFormatter. The carrier line shows
            // carrier_user_name only when carrier_auth_type is 1, and carrier_ent_name otherwise.
            // The driver line puts the ID number after a newline, then a \b separator, then the
            // phone number. Goods weight is printed raw with kg.
            40 -> "待收货"
            else -> "已完成"
        })
        .setText(R.id.tvCompletedItemNum, "运单号：${item.order_no}")
        .setText(R.id.tvCompletedItemStartAdd, item.start_city)
        .setText(R.id.tvCompletedItemEndAdd, item.end_city)
        .setText(R.id.tvCompletedItemStartName, item.start_name)
        .setText(R.id.tvCompletedItemEndName, item.end_name)
        .setText(R.id.tvCompletedItemDispatchNo, "发货编号：${item.freight_no}")
        .setText(R.id.tvCompletedItemGoodsInfo, "${item.commodity_type_name}\b${item.commodity_name}\b${item.commodity_weight} kg")
        .setText(R.id.tvCompletedItemDispatchTime, (item.departure_time * 1000).longTimeFormatter())
        .setText(R.id.tvCompletedItemCarriers, if (item.carrier_auth_type != 1) item.carrier_ent_name else item.carrier_user_name)
        .setText(R.id.tvCompletedItemPredictTime, (item.arrive_time * 1000).longTimeFormatter())
        .setText(R.id.tvCompletedItemArriveCar, "${item.vehicle_cate_name}\b${item.vehicle_license_plate_num}\b${item.vehicle_check_quality_cargo} kg")
        .setText(R.id.tvCompletedItemDriverInfo, "${item.carrier_user_name}\n${item.carrier_idcard}\b${item.carrier_mobile}")
        .setText(R.id.tvCompletedItemFreight, item.order_total_pay_amount.format2Point())
    }
}
