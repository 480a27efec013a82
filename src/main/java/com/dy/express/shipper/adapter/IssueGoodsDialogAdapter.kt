/*
 * Lists AddressInfo entries in an address-picking dialog, showing detail, contact name and mobile.
 */
package com.dy.express.shipper.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dy.express.shipper.R
import com.dy.express.shipper.bean.AddressInfo

class IssueGoodsDialogAdapter(layoutId: Int) : BaseQuickAdapter<AddressInfo, BaseViewHolder>(layoutId) {

    override fun convert(holder: BaseViewHolder, item: AddressInfo) {
        // setGone hides the check icon whenever isCheck is false, so only rows marked checked show
        // it.
        holder.setText(R.id.tvDisDialogAddress, item.address_detail)
            .setText(R.id.tvDisDialogAddressName, item.contact_user_name)
            .setText(R.id.tvDisDialogAddressMobile, item.contact_mobile)
            .setGone(R.id.iconDisDialogAddressCheck, !item.isCheck)
    }
}
