/*
 * Shows complaint labels as toggleable tags. Each Complaints item's isClick flag picks the bg_8f4
 * stroked drawable with colour c_FF7 or the bg_d4d drawable with c_969, with colours read from
 * App.mInstance resources.
 */
package com.dy.express.shipper.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dy.express.shipper.App
import com.dy.express.shipper.R
import com.dy.express.shipper.bean.Complaints

class ComplaintsAdapter(layoutId: Int) : BaseQuickAdapter<Complaints, BaseViewHolder>(layoutId) {

    override fun convert(holder: BaseViewHolder, item: Complaints) {
        holder.setText(R.id.tvComplaintItemLabel, item.label_name)
            .setBackgroundResource(R.id.tvComplaintItemLabel, if (item.isClick) R.drawable.bg_8f4_stroke_ff7_10 else R.drawable.bg_d4d_stroke_fff_conrner_10)
            .setTextColor(R.id.tvComplaintItemLabel, App.mInstance.resources.getColor(if (item.isClick) R.color.c_FF7 else R.color.c_969))
    }
}
