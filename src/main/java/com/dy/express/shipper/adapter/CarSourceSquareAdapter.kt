/*
 * Binds CssBean vehicle listings into rows of a paged list, showing category, rated load,
 * location, volume, dimensions and owner. LoadMoreModule lets the list append further pages.
 */
package com.dy.express.shipper.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dy.express.shipper.R
import com.dy.express.shipper.bean.CssBean

class CarSourceSquareAdapter(private val layoutId: Int) : BaseQuickAdapter<CssBean, BaseViewHolder>(layoutId), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: CssBean) {
        // The owner line uses ent_name with the enterprise tag for any account_type other than 1,
        // and user_name with the personal tag only for 1; the load line appends kg to
        // check_quality_cargo.
        holder.setText(R.id.tvCssItemCar, item.vehicle_cate_name)
            .setText(R.id.tvCssItemCarWeight, "核载${item.check_quality_cargo}kg")
            .setText(R.id.tvCssItemCarLocation, item.vehicle_location_name)
            .setText(R.id.tvCssItemBulk, item.vehicle_volume)
            .setText(R.id.tvCssItemLWH, item.vehicle_lwh_name)
            .setText(R.id.tvCssItemCompanyName, if (item.account_type != 1) "(企业)"+item.ent_name else "(个人)"+item.user_name)
    }
}
