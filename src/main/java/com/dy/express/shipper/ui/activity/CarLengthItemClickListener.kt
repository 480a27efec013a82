package com.dy.express.shipper.ui.activity

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.dy.express.shipper.adapter.CarLengthAdapter
import com.dy.express.shipper.utils.ext.showToast

/**
 * @DESC :车长 item点击事件
 */
class CarLengthItemClickListener(private val carLengthAdapter: CarLengthAdapter, private val activity: IssueGoodsSourceActivity) :
    OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // An item already picked changes nothing and isn't counted again.
        if (activity.carLengths?.get(position)?.isClick == true) return
        // At most three lengths are accepted. lengthTag goes 0, 1, 2, 3, and a fourth gets a
        // toast and changes nothing.
        if (activity.lengthTag > 2) {
            activity.showToast("车辆长度不能大于3")
            return
        }
        activity.lengthTag++
        activity.carLengths?.get(position)?.isClick = true
        carLengthAdapter.notifyDataSetChanged()
    }

}
