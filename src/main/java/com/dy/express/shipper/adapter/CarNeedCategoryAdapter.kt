/*
 * Supplies Category pages to a zhpan banner view: the base adapter inflates
 * car_need_banner_layout, wraps it in a CarNeedViewHolder, and passes every bind, with position
 * and page count, on to that holder's bindData.
 */
package com.dy.express.shipper.adapter

import android.view.View
import com.dy.express.shipper.R
import com.dy.express.shipper.adapter.holder.CarNeedViewHolder
import com.dy.express.shipper.bean.Category
import com.zhpan.bannerview.BaseBannerAdapter

class CarNeedCategoryAdapter(): BaseBannerAdapter<Category, CarNeedViewHolder>() {
    override fun createViewHolder(itemView: View?, viewType: Int): CarNeedViewHolder {
        // The !! means a null itemView throws a NullPointerException here rather than producing a
        // holder.
        return CarNeedViewHolder(itemView!!)
    }

    override fun onBind(holder: CarNeedViewHolder?, data: Category?, position: Int, pageSize: Int) {
        holder?.bindData(data, position, pageSize)
    }

    override fun getLayoutId(viewType: Int): Int {
        return R.layout.car_need_banner_layout
    }
}
