/*
 * Makes the tapped cargo category the only one picked in the current type. It clears every item,
 * then marks the tapped one and stores it as cargoClass, which CargoInfoConfirmListener requires.
 */
package com.dy.express.shipper.ui.activity

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.dy.express.shipper.adapter.DialogFreightTypePLAdapter

/**
 * @DESC :货物品类item点击事件
 */
class CargoPlItemClickListener(
    private val dialogFreightTypePLAdapter: DialogFreightTypePLAdapter,
    private val activity: IssueGoodsSourceActivity
) : OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // With !!, this throws while freightPls is null.
        for (pl in activity.freightPls!!) {
            pl.isClick = false
        }
        activity.cargoClass = activity.freightPls?.get(position)
        activity.freightPls?.get(position)?.isClick = true
        dialogFreightTypePLAdapter.notifyDataSetChanged()
    }
}
