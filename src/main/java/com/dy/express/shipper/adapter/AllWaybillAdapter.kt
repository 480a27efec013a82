/*
 * Renders each WaybillBean of a paged waybill list: a label for order_status, the order and
 * freight numbers, route cities and names, goods, carrier, vehicle and driver details, times, and
 * the total amount. After the texts are set, order_status decides which of four action areas
 * appear. Each area is set to shown or gone on every bind, so recycled rows do not keep a previous
 * item's areas.
 */
package com.dy.express.shipper.adapter

import android.content.Context
import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dy.express.shipper.R
import com.dy.express.shipper.bean.WaybillBean
import com.dy.express.shipper.utils.core.format2Point
import com.dy.express.shipper.utils.core.longTimeFormatter

/**
 * 全部运单适配器
 */
class AllWaybillAdapter(private var mContext: Context, @LayoutRes layoutId: Int) :
    BaseQuickAdapter<WaybillBean, BaseViewHolder>(layoutId), LoadMoreModule {

    /**
     * Timestamps are multiplied by 1000L, which makes the product a Long. carrier_auth_type 1
     * shows carrier_user_name and any other value shows carrier_ent_name. The driver text puts a
     * newline after the name.
     */
    override fun convert(holder: BaseViewHolder, item: WaybillBean) {
        // Any order_status other than 10, 20, 30, 40 or -10 is labelled 已完成. This includes 50 and
        // also unexpected codes such as -5.
        holder.setText(R.id.tvAllWaybillStatus, when (item.order_status) {
            20 -> {
                "待取货"
            }
            10 -> {
                "待支付"
            }
            30 -> {
                "运输中"
            }
            40 -> {
                "待收货"
            }
            -10 -> {
                "已取消"
            }
            else -> {
                "已完成"
            }
        })
            .setText(R.id.tvAllWaybillItmeNum, "运单号：${item.order_no}")
            .setText(R.id.tvAllWaybillItemStartAdd, item.start_city)
            .setText(R.id.tvAllWaybillItemEndAdd, item.end_city)
            .setText(R.id.tvAllWaybillItemStartName, item.start_name)
            .setText(R.id.tvAllWaybillItemEndName, item.end_name)
            .setText(R.id.tvAllWaybillItemDispatchNo, "发货编号：${item.freight_no}")
            .setText(
                R.id.tvAllWaybillItemGoodsInfo,
                "${item.commodity_type_name}\b${item.commodity_name}\b${item.commodity_weight} kg"
            )
            .setText(
                R.id.tvAllWaybillItemDispatchTime,
                longTimeFormatter(item.departure_time * 1000L)
            )
            .setText(
                R.id.tvAllWaybillItemCarriers,
                if (item.carrier_auth_type != 1) item.carrier_ent_name else item.carrier_user_name
            )
            .setText(
                R.id.tvAllWaybillItemPredictTime,
                longTimeFormatter(item.arrive_time * 1000L)
            )
            .setText(
                R.id.tvAllWaybillItemArriveCar,
                "${item.vehicle_cate_name}\b${item.vehicle_license_plate_num}\b${item.vehicle_check_quality_cargo} kg"
            )
            .setText(
                R.id.tvAllWaybillItemDriverInfo,
                "${item.carrier_user_name}\n${item.carrier_idcard}\b${item.carrier_mobile}"
            )
            .setText(
                R.id.tvAllWaybillItemFreight,
                format2Point(item.order_total_pay_amount)
            )

        // Codes of 50 or more show the completed area. A code such as -5 reads 已完成 but still
        // leaves this area hidden.
        if (item.order_status >= 50) {
            // setVisible(true) makes the area visible. The else branch uses setGone, so a hidden
            // area also takes no space.
            holder.setVisible(R.id.clAllWaybillCompleted, true)
        } else {
            holder.setGone(R.id.clAllWaybillCompleted, true)
        }

        // Each remaining area matches exactly one status: 40, 20 and 10 in turn. Statuses 30 and
        // -10 show none of the four areas.
        if (item.order_status == 40) {
            holder.setVisible(R.id.clAllWaybillUnReceiver, true)
        } else {
            holder.setGone(R.id.clAllWaybillUnReceiver, true)
        }

        if (item.order_status == 20) {
            holder.setVisible(R.id.clAllWaybillUnClaim, true)
        } else {
            holder.setGone(R.id.clAllWaybillUnClaim, true)
        }

        if (item.order_status == 10) {
            holder.setVisible(R.id.clAllWaybillUnPay, true)
        } else {
            holder.setGone(R.id.clAllWaybillUnPay, true)
        }
    }
}
