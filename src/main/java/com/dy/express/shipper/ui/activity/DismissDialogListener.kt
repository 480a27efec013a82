/*
 * Closes the given dialog on any click and does nothing else.
 */
package com.dy.express.shipper.ui.activity

import android.app.Dialog
import android.view.View

/**
 * @DESC :点击事件，dialog隐藏
 */
class DismissDialogListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.dismiss()
    }

}
