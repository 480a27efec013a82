/*
 * Single-action popup holding tvUnClaimBCancel, whose tap calls the no-argument listener given to
 * setOnItemClickListener. Its size is measured at construction. showAt places it below an anchor
 * and showAbove above one, and a touch outside closes it because a background is set.
 */
package com.dy.express.shipper.popwindow

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

import com.dy.express.shipper.R

class WaybillOptionBottomPop(private val mContext: Context) : PopupWindow() {

    private var popHeight: Int
    private var popWidth: Int
    /**
     * This is null until a listener is set, so a tap before then is ignored, and the tap does not
     * dismiss the popup either.
     */
    private var mItemClick: (() -> Unit)? = null
    private lateinit var tvUnClaimBCancel: TextView

    fun setOnItemClickListener(itemClick: () -> Unit) {
        mItemClick = itemClick
    }

    init {
        contentView = LayoutInflater.from(mContext)
            .inflate(R.layout.pop_option_cancel_waybill_bottom_layout, null)
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = false
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Natural size is measured before display so showAbove can place the popup above the anchor.
        contentView.measure(
            View.MeasureSpec.makeMeasureSpec(
                0,
                View.MeasureSpec.UNSPECIFIED
            ),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        popHeight = contentView.measuredHeight
        popWidth = contentView.measuredWidth
        initView()
    }

    private fun initView() {
        tvUnClaimBCancel = contentView.findViewById(R.id.tvUnClaimBCancel)
        tvUnClaimBCancel.setOnClickListener {
            mItemClick?.invoke()
        }
    }

    fun showAt(view: View) {
        showAsDropDown(view)
    }

    /**
     * The offset -(popHeight + height - 40) moves the popup from the anchor's bottom so that it
     * ends 40 px below the anchor's top. For example, popHeight 120 and height 60 give -140.
     */
    fun showAbove(view: View) {
        //获取需要在其上方显示的控件的位置信息
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        //在控件上方显示
        showAsDropDown(
            view,
            0,
            -(popHeight + view.height - 40),
            0
        )
    }
}
