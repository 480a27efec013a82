/*
 * Closes the cargo-info dialog on click without saving any field or pick.
 */
package com.dy.express.shipper.ui.activity

import android.app.Dialog
import android.view.View

/**
 * @DESC :货物信息取消点击事件
 */
class CargoInfoCancelListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.dismiss()
    }
}
