/*
 * Binds each Logistics entry to one row: its create_time, multiplied by 1000, is formatted twice,
 * as an "MM-dd" date and an "HH:mm" time, next to the logistics_description text.
 */
package com.dy.express.shipper.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dy.express.shipper.R
import com.dy.express.shipper.bean.Logistics
import com.dy.express.shipper.utils.core.longTimeFormatter

class LogisticsAdapter(layoutId: Int) :
    BaseQuickAdapter<Logistics, BaseViewHolder>(layoutId) {

    override fun convert(holder: BaseViewHolder, item: Logistics) {
        // Date and time come from the same scaled timestamp, so the two fields always describe one
        // moment.
        holder.setText(R.id.tvLogisticsDate, longTimeFormatter(item.create_time * 1000, "MM-dd"))
            .setText(
                R.id.tvLogisticsTime,
                longTimeFormatter(item.create_time * 1000, "HH:mm")
            )
            .setText(R.id.tvAcceptStation, item.logistics_description)
    }
}
