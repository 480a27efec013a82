/*
 * Marks a tapped vehicle attribute as picked so that CarNeedConfirmListener collects it. A second
 * tap leaves it picked, and no limit on the count applies.
 */
package com.dy.express.shipper.ui.activity

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.dy.express.shipper.adapter.CarTypeAdapter

/**
 * @DESC :车种item点击事件
 */
class CarTypeItemClickListener(
    private val carTypeAdapter: CarTypeAdapter,
    private val activity: IssueGoodsSourceActivity
) : OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        activity.carAttrs?.get(position)?.isClick = true
        carTypeAdapter.notifyDataSetChanged()
    }
}
