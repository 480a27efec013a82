/*
 * Turns each ShipmentBean into one row of a paged shipment list, with route, status label, goods,
 * vehicle needs, expected price and times, all set through a single chained BaseViewHolder call.
 * Text pieces are joined with the \b escape, which is a backspace character.
 */
package com.dy.express.shipper.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dy.express.shipper.R
import com.dy.express.shipper.bean.ShipmentBean
import com.dy.express.shipper.utils.core.format2Point
import com.dy.express.shipper.utils.core.longTimeFormatter

/**
 * Implementing LoadMoreModule lets the BaseQuickAdapter base attach its load-more support, so
 * further pages of shipments can be appended to the same list.
 */
class CancelShipAdapter(private val layoutId: Int) : BaseQuickAdapter<ShipmentBean, BaseViewHolder>(layoutId), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: ShipmentBean) {
        // For goods, a commodity_weight_type of 1 divides the weight by 1000.0 and adds 吨 (2500
        // becomes 2.5 before format2Point); any other type prints the raw weight with 方. Both time
        // fields are multiplied by 1000 before longTimeFormatter.
        holder.setText(R.id.tvCancelShipStartAddress, item.start_city)
            .setText(R.id.tvCancelShipEndAddress, item.end_city)
            .setText(R.id.tvCancelShipStatus, when (item.status) {
                -2 -> "生成运单审核失败"
                -1 -> "取消发货"
                // Status codes are matched exactly, so any code other than -2, -1, 1, 21, 22 or 31
                // shows the unknown-status label.
                21 -> "预约运货"
                1 -> "报价中"
                22 -> "确认预约"
                31 -> "生成运单"
                else -> "未知状态"
            })
            .setText(R.id.tvCancelShipNumbers, item.freight_no)
            .setText(R.id.tvCancelShipGoodsInfo, "${item.commodity_type_name}\b${item.commodity_name}\b${if (item.commodity_weight_type == 1) "${(item.commodity_weight / 1000.0).toString().format2Point()} 吨" else "${item.commodity_weight} 方"}")
            .setText(R.id.tvCancelShipCarType, "${item.vehicle_cate_name}\b${item.need_vehicle_attr}\b${item.need_vehicle_len}")
            .setText(R.id.tvCancelShipCarRemark, if (item.demand != 1) "" else "需要小推车")
            .setText(R.id.tvCancelShipFreight, "${item.hope_price.format2Point()}元")
            .setText(R.id.tvCancelShipDispatchGoodsTime, (item.departure_time * 1000).longTimeFormatter())
            .setText(R.id.tvCancelShipIssueTime, (item.create_time * 1000).longTimeFormatter())
    }
}
