/*
 * Renders one ShipmentBean per row of a paged list (LoadMoreModule): route cities, a status label,
 * goods and vehicle summaries, the hoped price and the dispatch and issue times. convert reads
 * every value straight from the bound bean, and the adapter holds no state besides the layout id.
 */
package com.dy.express.shipper.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dy.express.shipper.R
import com.dy.express.shipper.bean.ShipmentBean
import com.dy.express.shipper.utils.core.format2Point
import com.dy.express.shipper.utils.core.longTimeFormatter

class OfferShipAdapter(private var layoutId: Int) :
    BaseQuickAdapter<ShipmentBean, BaseViewHolder>(layoutId), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: ShipmentBean) {
        // Goods info joins type, name and weight with the backspace character U+0008. When
        // commodity_weight_type is 1, the weight is divided by 1000.0, so 2500 becomes "2.5"
        // before format2Point and gets 吨. Any other type shows the raw weight with 方.
        holder.setText(R.id.tvOfferStartAddress, item.start_city)
            .setText(R.id.tvOfferEndAddress, item.end_city)
            .setText(
                R.id.tvOfferStatus, when (item.status) {
                    -2 -> "生成运单审核失败"
                    -1 -> "取消发货"
                    // Codes not listed in this when, such as 0 or 2, fall through to 未知状态 (unknown
                    // status).
                    1 -> "报价中"
                    31 -> "生成运单"
                    21 -> "预约运货"
                    22 -> "确认预约"
                    else -> "未知状态"
                }
            ).setText(R.id.tvOfferNumbers, item.freight_no)
            .setText(
                R.id.tvOfferGoodsInfo,
                item.commodity_type_name + '\b' + item.commodity_name + '\b' + if (item.commodity_weight_type == 1) ("${format2Point((item.commodity_weight / 1000.0).toString())} 吨") else "${item.commodity_weight} 方"
            )
            .setText(
                R.id.tvOfferCarType,
                item.vehicle_cate_name + '\b' + item.need_vehicle_attr + '\b' + item.need_vehicle_len
            )
            .setText(
                R.id.tvOfferCarRemark,
                if (item.demand == 1) "需要小推车" else ""
            )
            .setText(R.id.tvOfferFreight, format2Point(item.hope_price) + "元")
            .setText(
                R.id.tvOfferDispatchGoodsTime,
                longTimeFormatter(item.departure_time * 1000)
            )
            .setText(
                R.id.tvOfferIssueTime,
                longTimeFormatter(item.create_time * 1000)
            )
    }
}
