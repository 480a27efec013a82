/*
 * Saves the cargo name and weight typed in the dialog. It accepts them only when a category is
 * also chosen, then calls sureCargoDialog before closing.
 */
package com.dy.express.shipper.ui.activity

import android.app.Dialog
import android.view.View
import com.dy.express.shipper.utils.ext.showToast

/**
 * @DESC :货物信息确定点击事件
 */
class CargoInfoConfirmListener(private val dialog: Dialog, private val activity: IssueGoodsSourceActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        activity.cargoName = activity.etCargoName.text.toString()
        activity.cargoWeight = activity.etCargoWeight.text.toString()
        if (activity.cargoName.isNotEmpty() && activity.cargoWeight.isNotEmpty() && activity.cargoClass != null) {
            activity.sureCargoDialog()
            dialog.dismiss()
        } else {
            // If any value is missing, the dialog stays open and the typed text is kept.
            activity.showToast("总要选点什么吧~")
        }
    }
}
