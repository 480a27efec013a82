/*
 * Switches the chosen cargo type. All types and their categories are unmarked, and the tapped type
 * is marked and named in cargoType. Its categories then become the list that typePlAdapter shows.
 */
package com.dy.express.shipper.ui.activity

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.dy.express.shipper.adapter.DialogFreightTypeAdapter

/**
 * @DESC :货物分类item点击事件
 */
class CargoTypeItemClickListener(
    private val dialogFreightTypeAdapter: DialogFreightTypeAdapter,
    private val activity: IssueGoodsSourceActivity
) : OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        for (type in activity.freightTypes!!) {
            type.isClick = false
            if (!type.list.isNullOrEmpty()) {
                for (pl in type.list!!) {
                    pl.isClick = false
                }
            }
        }
        // Dropping cargoClass forces a new category pick, because CargoInfoConfirmListener won't
        // confirm without one.
        activity.cargoClass = null
        activity.cargoType = activity.freightTypes?.get(position)?.name.toString()
        activity.freightTypes?.get(position)?.isClick = true
        // The copy is a new list holding the same items, so the marks set through it are the ones
        // cleared above.
        activity.freightPls = activity.freightTypes?.get(position)?.list?.toMutableList()
        activity.typePlAdapter.setList(activity.freightPls)
        dialogFreightTypeAdapter.notifyDataSetChanged()
    }
}
