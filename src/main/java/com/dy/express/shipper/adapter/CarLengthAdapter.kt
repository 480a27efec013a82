/*
 * Renders Length items as selectable vehicle-length chips. Each item's isClick flag picks both the
 * bordered bg_ff7 drawable with colour c_FF7 or the plain bg_d4d drawable with c_969, so a caller
 * changes selection by flipping isClick and refreshing the row.
 */
package com.dy.express.shipper.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dy.express.shipper.App
import com.dy.express.shipper.R
import com.dy.express.shipper.bean.Length

class CarLengthAdapter(layoutId: Int) : BaseQuickAdapter<Length, BaseViewHolder>(layoutId) {
    override fun convert(holder: BaseViewHolder, item: Length) {
        holder.setText(R.id.tvFreightTypeItemText, item.len)
            .setBackgroundResource(R.id.tvFreightTypeItemText, if (item.isClick) R.drawable.bg_ff7_border_corner else R.drawable.bg_d4d_corner)
            .setTextColor(R.id.tvFreightTypeItemText, App.mInstance.getColor(if (item.isClick) R.color.c_FF7 else R.color.c_969))
    }
}
