/*
 * Closes the vehicle-need dialog on click and changes no pick or buffer.
 */
package com.dy.express.shipper.ui.activity

import android.app.Dialog
import android.view.View

/**
 * @DESC :车辆需求取消按钮点击事件
 */
class CarNeedCancelListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.dismiss()
    }
}
