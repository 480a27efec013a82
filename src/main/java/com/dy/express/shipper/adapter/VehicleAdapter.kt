/*
 * Shows each Vehicle's load_text as a chip whose look follows isClick. Selected items get the
 * bg_ff7 border and c_FF7 text, and all others get bg_f9f and c_5F6, with colours read through
 * mContext.resources.
 */
package com.dy.express.shipper.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dy.express.shipper.R
import com.dy.express.shipper.bean.Vehicle

class VehicleAdapter(layoutId: Int, private val mContext: Context) :
    BaseQuickAdapter<Vehicle, BaseViewHolder>(layoutId) {
    /**
     * Background and text colour are set on every bind for both states, so a recycled view never
     * keeps an earlier item's highlight.
     */
    override fun convert(holder: BaseViewHolder, item: Vehicle) {
        holder.setText(R.id.tvStrItem, item.load_text)
            .setBackgroundResource(
                R.id.tvStrItem,
                if (item.isClick) R.drawable.bg_ff7_border_corner else R.drawable.bg_f9f_border_corner
            )
            .setTextColor(
                R.id.tvStrItem,
                if (item.isClick) mContext.resources.getColor(R.color.c_FF7) else mContext.resources.getColor(
                    R.color.c_5F6
                )
            )
    }
}
