/*
 * Builds Android dialogs from a layout id or a ready view, then sizes and places each one by
 * editing its window LayoutParams against the screen's DisplayMetrics. Every builder runs in the
 * same order: set the content view, set outside-touch cancelling, read the window attributes,
 * change gravity and size, write them back, then set the dialogOutStyle window animation. None of
 * them calls show(), so callers get an unshown dialog.
 */
package com.dy.express.shipper.utils

import android.app.Dialog
import android.content.Context
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import com.dy.express.shipper.R

/**
 * @param mContext:Context 上下文
 * @param layoutId:Int 布局ID
 * @param cancelable:Boolean 点击空白处是否关闭弹窗
 * @param gravity:Int 弹窗位置
 * @param widthRatio:Double 宽度占比
 * @param heightRatio:Double 高度占比
 * @return Dialog
 * */
fun createDialog(
    mContext: Context,
    layoutId: Int,
    widthRatio: Double = 0.8,
    heightRatio: Double = 0.0,
    gravity: Int = Gravity.CENTER,
    cancelable: Boolean = true
): Dialog {
    // With a null root the layout's own layout_* sizes are dropped, so the window attributes set
    // below decide the size.
    val view = View.inflate(mContext, layoutId, null)
    val dialog =
        Dialog(mContext, R.style.cusDialog)
    dialog.setContentView(view)
    dialog.setCanceledOnTouchOutside(cancelable)
    // If the dialog has no window, attr is null and every ?. step below is skipped, leaving the
    // style's defaults.
    var attr = dialog.window?.attributes
    attr?.gravity = gravity

    val dm: DisplayMetrics = mContext.getResources().getDisplayMetrics()
    // Width is a share of the screen width, e.g. 1080 px × 0.8 = 864 px.
    attr?.width = (dm.widthPixels * widthRatio).toInt()
    // A heightRatio of 0.0 leaves the height as the style gives it; 0.5 on a 1920 px screen sets
    // 960 px.
    if (heightRatio != 0.0 && attr != null) {
        attr.height = (dm.heightPixels * heightRatio).toInt()
    }
    // The edited params only take effect once assigned back to the window.
    dialog.window?.attributes = attr
    dialog.window?.setWindowAnimations(R.style.dialogOutStyle)
    return dialog
}

/**
 * @param mContext:Context
 * @param view:View
 * @return Dialog
 *   直接添加view生成Dialog
 * */
fun createViewDialog(mContext: Context, view: View): Dialog {
    // A bottom-anchored, full-screen-width dialog that outside taps never close; its height is not
    // set.
    val dialog = Dialog(mContext, R.style.cusDialog)
    dialog.setContentView(view)
    dialog.setCanceledOnTouchOutside(false)
    var attr = dialog.window?.attributes
    attr?.gravity = Gravity.BOTTOM
    val dm: DisplayMetrics = mContext.getResources().getDisplayMetrics()
    attr?.width = dm.widthPixels
    dialog.window?.attributes = attr
    dialog.window?.setWindowAnimations(R.style.dialogOutStyle)
    return dialog
}

/**
 * @param mContext:Context
 * @param layoutId:Int
 * @return Dialog
 *  固定弹窗座位中间，弹窗大小：0.8
 * */
fun createCancelConfirm(mContext: Context, layoutId: Int): Dialog {
    // Gravity is not set here, so the position comes from the cusDialog style.
    val view = View.inflate(mContext, layoutId, null)
    val dialog = Dialog(mContext, R.style.cusDialog)
    dialog.setContentView(view)
    dialog.setCanceledOnTouchOutside(false)
    var attr = dialog.window?.attributes
    val dm = mContext.getResources().getDisplayMetrics()
    attr?.width = (dm.widthPixels * 0.8).toInt()
    dialog.window?.attributes = attr
    dialog.window?.setWindowAnimations(R.style.dialogOutStyle)
    return dialog
}


/**
 * @param mContext:Context
 * @return Dialog
 * loading 对话框
 * */
fun loadingViewDialog(mContext: Context): Dialog {
    val view = View.inflate(mContext, R.layout.loading_view_layout, null)
    // A transparent style, a zero dim amount and no outside-touch cancelling give a centered
    // loading indicator over an undarkened screen.
    val dialog = Dialog(mContext, R.style.transparent_dialog)
    dialog.setContentView(view)
    dialog.setCanceledOnTouchOutside(false)
    var attr = dialog.window?.attributes
    dialog.window?.run {
        addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL)
    }

    attr?.gravity = Gravity.CENTER
    dialog.window?.attributes = attr
    dialog.window?.setDimAmount(0f)
    dialog.window?.setWindowAnimations(R.style.dialogOutStyle)
    return dialog
}

/**
 * The extension and the two-argument top-level function would both compile to
 * createCancelConfirm(Context, int), so a separate JVM name is needed.
 */
@JvmName("cancelConfirmOf")
fun Context.createCancelConfirm(layoutId: Int): Dialog = createCancelConfirm(this, layoutId)
