/*
 * Shows Category items as vehicle gallery cards: name, load text, size text and volume, plus a
 * picture loaded from vehicle_img_url. The isClick flag switches both the outer card border and
 * the inner info background, so a selected card changes in two places at once.
 */
package com.dy.express.shipper.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dy.express.shipper.R
import com.dy.express.shipper.bean.Category
import com.dy.express.shipper.utils.ImageOptions
import com.dy.express.shipper.utils.loadImage

class GalleryAdapter(layoutId: Int) : BaseQuickAdapter<Category, BaseViewHolder>(layoutId) {

    override fun convert(holder: BaseViewHolder, item: Category) {
        // The chain ends with getView, which returns the ImageView rather than the holder, so
        // loadImage has to be the last step.
        holder.setText(R.id.tvCarInfoText, item.name)
            .setText(R.id.tvCarBannerWeight, item.vehicle_load_text)
            .setText(R.id.tvCarBannerSize, item.vehicle_lwh_text)
            .setText(R.id.tvCarBannerTj, item.volume)
            .setBackgroundResource(R.id.llGalleryContent, if (item.isClick) R.drawable.bg_fff_stroke_ff7_corner_10 else R.drawable.bg_fff_stroke_d4d_10)
            .setBackgroundResource(R.id.llCarInfoItemContent, if (item.isClick) R.drawable.bg_2ee_corner_10 else R.drawable.bg_f9f_corner_10)
            .getView<ImageView>(R.id.ivCarPic).loadImage(item.vehicle_img_url, ImageOptions().apply {
                // ic_banner is shown as the placeholder while the vehicle image loads.
                placeholder = R.drawable.ic_banner
            })
    }
}
