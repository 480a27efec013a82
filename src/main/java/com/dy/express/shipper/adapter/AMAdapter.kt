/*
 * Binds each AddressInfo to a row built from the given layout, filling the views for contact name,
 * mobile number and detailed address.
 */
package com.dy.express.shipper.adapter

import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dy.express.shipper.R
import com.dy.express.shipper.bean.AddressInfo

class AMAdapter(@LayoutRes layoutId: Int) :
    BaseQuickAdapter<AddressInfo, BaseViewHolder>(layoutId) {
    override fun convert(holder: BaseViewHolder, item: AddressInfo) {
        holder.setText(R.id.tvAmItemName, item.contact_user_name)
            .setText(R.id.tvAmItemMobile, item.contact_mobile)
            .setText(R.id.tvAmItemAddress, item.address_detail)
    }
}
