/*
 * Renders Category names as selectable chips. isClick swaps the background between bg_ff7 and
 * bg_f9f bordered drawables and the text colour between c_FF7 and c_5F6. Colours are resolved
 * through the Context passed in at construction rather than the App instance.
 */
package com.dy.express.shipper.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dy.express.shipper.R
import com.dy.express.shipper.bean.Category

class CategoryAdapter(layoutId: Int, private val mContext: Context) : BaseQuickAdapter<Category, BaseViewHolder>(layoutId) {
    override fun convert(holder: BaseViewHolder, item: Category) {
        holder.setText(R.id.tvStrItem, item.name)
            .setBackgroundResource(R.id.tvStrItem, if (item.isClick) R.drawable.bg_ff7_border_corner else R.drawable.bg_f9f_border_corner)
            .setTextColor(R.id.tvStrItem, mContext.resources.getColor(if (item.isClick) R.color.c_FF7 else R.color.c_5F6))
    }
}
