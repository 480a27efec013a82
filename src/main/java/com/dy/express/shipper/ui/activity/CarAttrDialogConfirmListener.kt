/*
 * Confirms the vehicle type on the dialog's current page and stores it as the activity's
 * carCategory. A category with is_attr 1 leads to a second dialog for lengths and attributes, with
 * its picture loaded. Any other category finishes the choice at once through
 * setCarNeedText(false).
 */
package com.dy.express.shipper.ui.activity

import android.app.Dialog
import android.view.View
import com.dy.express.shipper.R
import com.dy.express.shipper.bean.Category
import com.dy.express.shipper.utils.ImageOptions
import com.dy.express.shipper.utils.loadImage

/**
 * @DESC :选择车型，车长的确定按钮点击事件
 */
class CarAttrDialogConfirmListener(private val dialog: Dialog, private val activity: IssueGoodsSourceActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        if (!activity.carCategories.isNullOrEmpty()) {
            activity.carCategory = activity.carCategories!![activity.curViewPage]
        }
        if (!activity.carCategories.isNullOrEmpty()) {
            if (activity.carCategories!![activity.curViewPage].is_attr == 1) {//车辆属性
                loadImage(activity.ivNeedDialogCarPic, activity.carCategory?.vehicle_img_url, ImageOptions().apply {
                    placeholder = R.drawable.ic_banner
                })
                activity.carAttrDialog.dismiss()
                activity.carNeedDialog.show()
                // Clearing the buffers here means the text that CarNeedConfirmListener builds
                // holds only the picks confirmed in this round.
                activity.lengthBuffer.setLength(0)
                activity.carTypeBuffer.setLength(0)
            } else {//非车辆属性就直接显示
                activity.setCarNeedText(false)
                dialog.dismiss()
            }
        }
    }
}
