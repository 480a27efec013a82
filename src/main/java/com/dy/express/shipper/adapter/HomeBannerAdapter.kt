/*
 * Supplies BannerBean pages to a zhpan banner view: the base adapter inflates banner_layout, wraps
 * it in a HomeBannerViewHolder, and passes every bind, with position and page size, to that
 * holder's bindData.
 */
package com.dy.express.shipper.adapter

import android.view.View
import com.dy.express.shipper.R
import com.dy.express.shipper.adapter.holder.HomeBannerViewHolder
import com.dy.express.shipper.bean.BannerBean
import com.zhpan.bannerview.BaseBannerAdapter

class HomeBannerAdapter(): BaseBannerAdapter<BannerBean, HomeBannerViewHolder>() {

    override fun createViewHolder(itemView: View?, viewType: Int): HomeBannerViewHolder {
        // The !! means a null itemView throws a NullPointerException instead of building a holder.
        return HomeBannerViewHolder(itemView!!)
    }

    override fun onBind(holder: HomeBannerViewHolder?, data: BannerBean?, position: Int, pageSize: Int) {
        holder?.bindData(data, position, pageSize)
    }

    override fun getLayoutId(viewType: Int): Int {
        return R.layout.banner_layout
    }
}
