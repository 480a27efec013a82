/*
 * Binds one banner page by loading the item's url into ivBanner, with ic_banner as the
 * placeholder. A null item passes a null url.
 */
package com.dy.express.shipper.adapter.holder

import android.view.View
import android.widget.ImageView
import com.dy.express.shipper.R
import com.dy.express.shipper.bean.BannerBean
import com.dy.express.shipper.utils.ImageOptions
import com.dy.express.shipper.utils.loadImage
import com.zhpan.bannerview.BaseViewHolder

class HomeBannerViewHolder(itemView: View) : BaseViewHolder<BannerBean>(itemView) {

    override fun bindData(data: BannerBean?, position: Int, pageSize: Int) {
        findView<ImageView>(R.id.ivBanner).loadImage(data?.url, ImageOptions().apply {
            placeholder = R.drawable.ic_banner
        })
    }
}
