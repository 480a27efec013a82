/*
 * When the vehicle-need dialog is confirmed, turns the picked lengths and attributes into id lists
 * and display text. It then shows that text through setCarNeedText(true).
 */
package com.dy.express.shipper.ui.activity

import android.app.Dialog
import android.view.View

/**
 * @DESC :车辆需求确定点击事件
 */
class CarNeedConfirmListener(private val dialog: Dialog, private val activity: IssueGoodsSourceActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        // The id lists are emptied on each confirm, but the text buffers are cleared only when the
        // dialog opens.
        if (activity.lengthIds.size > 0)
            activity.lengthIds.clear()
        if (activity.attrIds.size > 0)
            activity.attrIds.clear()
        if (!activity.carLengths.isNullOrEmpty()) {
            for (i in activity.carLengths!!.indices) {
                val carLength = activity.carLengths!![i]
                // With !!, a null isClick throws. Each picked name goes into the buffer followed
                // by a backspace character.
                if (carLength.isClick!!) {
                    activity.lengthIds.add(carLength.id!!)
                    activity.lengthBuffer.append(carLength.len).append("\b")
                }
            }
        }
        if (!activity.carAttrs.isNullOrEmpty()) {
            for (i in activity.carAttrs!!.indices) {
                val carAttr = activity.carAttrs!![i]
                if (carAttr.isClick!!) {
                    activity.attrIds.add(carAttr.id!!)
                    activity.carTypeBuffer.append(carAttr.name).append("\b")
                }
            }
        }
        activity.setCarNeedText(true)
        dialog.dismiss()
    }

}
