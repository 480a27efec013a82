/*
 * Shows one OfferManageBean per row: vehicle type, load, carrier name, vehicle location, size,
 * price, expected arrival and remark, and then the rating bar. The chain ends with getView, which
 * returns the AndRatingBar rather than the holder, so any new setter has to go before it.
 */
package com.dy.express.shipper.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dy.express.shipper.R
import com.dy.express.shipper.bean.OfferManageBean
import com.dy.express.shipper.utils.core.format2Point
import com.dy.express.shipper.utils.core.longTimeFormatter
import per.wsj.library.AndRatingBar

class QuoteManageAdapter(layoutId: Int) :
    BaseQuickAdapter<OfferManageBean, BaseViewHolder>(layoutId) {
    override fun convert(holder: BaseViewHolder, item: OfferManageBean) {
        // The refuse and subscribe views are hidden for status 2, -4 or 3 and shown for every
        // other status. The score is halved for the bar, so a total_avg_score of 9 shows as 4.5.
        holder.setText(R.id.tvQuoteManageCarType, item.vehicle_cate_name)
            .setText(
                R.id.tvQuoteManageWeight,
                "载货" + '\u0008' + item.check_quality_cargo + '\u0008' + " kg"
            )
            .setText(R.id.tvQuoteManageOffer, if (item.carrier_auth_type == 1) {
                // carrier_auth_type 1 shows the person's name. Any other value, 0 included, shows
                // carrier_ent_name.
                item.carrier_user_name
            } else {
                item.carrier_ent_name
            })
            .setText(
                R.id.tvQuoteManageAddress,
                item.vehicle_location_province + '-' + item.vehicle_location_city + '-' + item.vehicle_location_county
            )
            .setText(R.id.tvQuoteManageVolume, item.vehicle_volume)
            .setText(R.id.tvQuoteManageLwh, item.vehicle_lwh_name)
            .setText(R.id.tvQuoteManageFreight, "${format2Point(item.price)} 元")
            .setText(
                R.id.tvQuoteManageArriveTime,
                longTimeFormatter(item.expect_arrive_time * 1000)
            )
            .setText(R.id.tvQuoteManageRemark, item.remark)
            .setGone(
                R.id.tvQuoteManageRefuse,
                item.status == 2 || item.status == -4 || item.status == 3
            )
            .setGone(
                R.id.tvQuoteManageSubscribe,
                item.status == 2 || item.status == -4 || item.status == 3
            )
            .getView<AndRatingBar>(R.id.quoteGrade).rating = item.total_avg_score / 2f
    }
}
