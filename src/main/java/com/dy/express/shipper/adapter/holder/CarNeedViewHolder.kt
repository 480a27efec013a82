/*
 * Binds one vehicle Category to a banner page. It sets the picture's height from the screen
 * height, loads the item's image with a placeholder, and fills three text fields from the same
 * item. A null item passes null to every field.
 */
package com.dy.express.shipper.adapter.holder

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dy.express.shipper.App
import com.dy.express.shipper.R
import com.dy.express.shipper.bean.Category
import com.dy.express.shipper.utils.ImageOptions
import com.dy.express.shipper.utils.SystemUtil
import com.dy.express.shipper.utils.loadImage
import com.zhpan.bannerview.BaseViewHolder

class CarNeedViewHolder(itemView: View) : BaseViewHolder<Category>(itemView) {


    override fun bindData(data: Category?, position: Int, pageSize: Int) {
        findView<ImageView>(R.id.ivCarPic).apply {
            (layoutParams as LinearLayout.LayoutParams).height =
                ((SystemUtil.getScreenHeight(App.mInstance) * 0.6) * 0.5).toInt()
            loadImage(data?.vehicle_img_url, ImageOptions().apply {
                placeholder = R.drawable.ic_banner
            })
        }
        findView<TextView>(R.id.tvCarBannerWeight).text = data?.vehicle_load_text
        findView<TextView>(R.id.tvCarBannerSize).text = data?.vehicle_lwh_text
        findView<TextView>(R.id.tvCarBannerTj).text = data?.volume
    }
}
