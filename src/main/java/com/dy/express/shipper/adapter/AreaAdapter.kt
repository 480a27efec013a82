/*
 * Shows each Area as a selectable label. isClick switches both the text color and the bordered
 * background between two styles, so a change to the flag only appears once the row is bound again.
 */
package com.dy.express.shipper.adapter

import android.content.Context
import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dy.express.shipper.R
import com.dy.express.shipper.bean.Area

class AreaAdapter(@LayoutRes layoutId: Int, private var mContext: Context) :
    BaseQuickAdapter<Area, BaseViewHolder>(layoutId) {
    override fun convert(holder: BaseViewHolder, item: Area) {
        holder.setText(R.id.tvStrItem, item.name)
            .setTextColor(
                R.id.tvStrItem, if (item.isClick) mContext.resources.getColor(R.color.c_FF7) else
                    mContext.resources.getColor(R.color.c_5F6)
            )
            .setBackgroundResource(
                R.id.tvStrItem,
                if (item.isClick) R.drawable.bg_ff7_border_corner else R.drawable.bg_f9f_border_corner
            )
    }
}
