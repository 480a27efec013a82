/*
 * Renders each ShipmentBean of a paged list of booked shipments in two parts. The first part shows
 * the shipment itself: route, goods, vehicle type, cart need, status label, hoped-for price, and
 * departure and issue times. The second part shows the confirmed bid: bidder, bid vehicle,
 * dimensions, confirmed price and expected arrival. No view's visibility depends on status here.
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
 * 约车发货单适配器
 */
class AppointmentShipAdapter(@LayoutRes private var layoutId: Int) :
    BaseQuickAdapter<ShipmentBean, BaseViewHolder>(layoutId), LoadMoreModule {

    /**
     * The weight rule matches AllShipAdapter: type 1 divides by 1000 for 吨, so 1500 gives "1.5"
     * before format2Point. Any other type shows the raw value with 方. demand 1 selects 需要小推车 and
     * every other value selects 不需要小推车.
     */
    override fun convert(holder: BaseViewHolder, item: ShipmentBean) {
        holder.setText(R.id.tvAppointStartAddress, item.start_city)
            .setText(R.id.tvAppointEndAddress, item.end_city)
            .setText(
                R.id.tvAppointGoodsInfo,
                "${item.commodity_type_name}\b${item.commodity_name}\b${
                    if (item.commodity_weight_type != 1) "${item.commodity_weight} 方" else "${format2Point(
                        (item.commodity_weight / 1000.0).toString()
                    )} 吨"
                }"
            )
            .setText(R.id.tvAppointCarType, item.vehicle_cate_name)
            .setText(
                R.id.tvAppointCarRemark,
                if (item.demand != 1) "不需要小推车" else "需要小推车"
            )
            .setText(
                R.id.tvAppointStatus, when (item.status) {
                    -2 -> {
                        "生成运单审核失败"
                    }
                    -1 -> {
                        "取消发货"
                    }
                    // This uses the same status labels as AllShipAdapter, and codes outside -2,
                    // -1, 1, 21, 22 and 31 read 未知状态. Both mappings must change together to stay
                    // consistent.
                    1 -> {
                        "报价中"
                    }
                    21 -> {
                        "预约运货"
                    }
                    22 -> {
                        "确认预约"
                    }
                    31 -> {
                        "生成运单"
                    }
                    else -> {
                        "未知状态"
                    }
                }
            )
            .setText(R.id.tvAppointFreight, "${format2Point(item.hope_price)}元")
            .setText(
                R.id.tvAppointDispatchGoodsTime,
                longTimeFormatter(item.departure_time * 1000L)
            )
            .setText(R.id.tvAppointIssueTime, longTimeFormatter(item.create_time * 1000L))

        // The bidder is carrier_user_name when carrier_auth_type is 1 and carrier_ent_name
        // otherwise. The bid vehicle line puts the plate inside 【】 followed by the load, for
        // example "…【plate】核载：5000 kg". expect_arrive_time is multiplied by 1000L before
        // formatting.
        holder.setText(
            R.id.tvAppointBjf,
            if (item.carrier_auth_type != 1) item.carrier_ent_name else item.carrier_user_name
        )
            .setText(
                R.id.tvAppointBjCar,
                "${item.bid_vehicle_cate_name}【${item.license_plate_num}】核载：${item.check_quality_cargo} kg"
            )
            .setText(R.id.tvAppointCkg, item.vehicle_lwh_name)
            .setText(R.id.tvAppointFreightBj, format2Point(item.confirm_bid_price))
            .setText(
                R.id.tvAppointAboutTime,
                longTimeFormatter(item.expect_arrive_time * 1000L)
            )
    }
}
