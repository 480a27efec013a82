/*
 * Opens the add-address screen with the extra issue set to 1 when the dialog's view is clicked,
 * then closes the dialog.
 */
package com.dy.express.shipper.ui.activity

import android.app.Dialog
import android.view.View
import com.dy.express.shipper.utils.start

/**
 * @DESC :添加地址dialog点击事件
 */
class AddAddressDialogListener(private val dialog: Dialog, private val activity: IssueGoodsSourceActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        activity.start(AddAddressActivity::class.java, mapOf("issue" to 1))
        dialog.dismiss()
    }
}
