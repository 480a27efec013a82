/*
 * Lists AddressPOIActivity.AddressInfo results with their address and des text. The iconPoiS
 * marker shows only on items whose isClick is true and is gone on every other item.
 */
package com.dy.express.shipper.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dy.express.shipper.R
import com.dy.express.shipper.ui.activity.AddressPOIActivity

class PoiAdapter(layoutId: Int) :
    BaseQuickAdapter<AddressPOIActivity.AddressInfo, BaseViewHolder>(layoutId) {
    override fun convert(holder: BaseViewHolder, item: AddressPOIActivity.AddressInfo) {
        holder.setText(R.id.tvPoiAddress, item.address)
            .setText(R.id.tvPoiDistrict, item.des)
            .setGone(R.id.iconPoiS, !item.isClick)
    }
}
