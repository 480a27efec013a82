/*
 * Renders each ShipmentBean of a paged shipment list as a row showing route cities, a label for
 * the numeric status, freight number, goods and vehicle summaries, hoped-for price, departure and
 * creation times, and an options area. LoadMoreModule lets the host attach load-more paging to the
 * list.
 */
package com.dy.express.shipper.adapter

import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dy.express.shipper.R
import com.dy.express.shipper.bean.ShipmentBean
import com.dy.express.shipper.utils.core.format2Point
import com.dy.express.shipper.utils.core.longTimeFormatter

/**
 * 全部发货单适配器
 */
class AllShipAdapter(@LayoutRes private var layoutId: Int) :
    BaseQuickAdapter<ShipmentBean, BaseViewHolder>(layoutId), LoadMoreModule {

    /**
     * Every view the row uses is set on each bind, including the visibility of rlAllShipOption, so
     * a recycled row keeps nothing from its previous item.
     */
    override fun convert(holder: BaseViewHolder, item: ShipmentBean) {
        // Weight is shown unchanged with 方 unless commodity_weight_type is 1; then it is divided
        // by 1000 and shown with 吨, so 2500 becomes "2.5" before format2Point formats it. Only
        // demand 1 shows the cart text, and times are multiplied by 1000L, which makes the product
        // a Long.
        holder.setText(R.id.tvAllShipStartAddress, item.start_city)
            .setText(R.id.tvAllShipEndAddress, item.end_city)
            .setText(
                R.id.tvAllShipStatus, when (item.status) {
                    -2 -> {
                        "生成运单审核失败"
                    }
                    -1 -> {
                        "取消发货"
                    }
                    // Any code not listed here shows 未知状态.
                    1 -> {
                        "报价中"
                    }
                    21 -> {
                        "预约运货"
                    }
                    22 -> {
                        "确认预约"
                    }
                    // Statuses 31, -2 and -1 hide rlAllShipOption in the final setGone, and every
                    // other status shows it.
                    31 -> {
                        "生成运单"
                    }
                    else -> {
                        "未知状态"
                    }
                }
            )
            .setText(R.id.tvAllShipNumbers, item.freight_no)
            .setText(
                R.id.tvAllShipGoodsInfo,
                "${item.commodity_type_name}\b${item.commodity_name}\b${
                    if (item.commodity_weight_type != 1) "${item.commodity_weight} 方" else "${format2Point(
                        (item.commodity_weight / 1000.0).toString()
                    )} 吨"
                }"
            ).setText(
                R.id.tvAllShipCarType,
                "${item.vehicle_cate_name}\b${item.need_vehicle_attr}\b${item.need_vehicle_len}"
            )
            .setText(R.id.tvAllShipCarRemark, if (item.demand != 1) "" else "需要小推车")
            .setText(R.id.tvAllShipFreight, "${format2Point(item.hope_price)}元")
            .setText(
                R.id.tvAllShipDispatchGoodsTime,
                longTimeFormatter(item.departure_time * 1000L)
            )
            .setText(R.id.tvAllShipIssueTime, longTimeFormatter(item.create_time * 1000L))
            .setGone(
                R.id.rlAllShipOption,
                item.status == -2 || item.status == -1 || item.status == 31
            )

    }
}
