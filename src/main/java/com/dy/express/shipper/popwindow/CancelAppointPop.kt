/*
 * Small anchored popup with a single cancel-appointment action. The layout is inflated and
 * measured in the init block. A click on tvCancelAppoint goes to the callback most recently stored
 * by setOnItemClickListener, and the popup does not dismiss itself.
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

class CancelAppointPop(private var mContext: Context) : PopupWindow() {
    private var mItemClick: (() -> Unit)? = null

    private var popHeight = 0
    private var popWidth = 0

    init {
        contentView = LayoutInflater.from(mContext).inflate(R.layout.pop_cancel_appoint_layout, null)
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = false
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // UNSPECIFIED specs give the content's natural size before it is attached anywhere.
        contentView.measure(
            View.MeasureSpec.UNSPECIFIED,
            View.MeasureSpec.UNSPECIFIED
        )
        popHeight = contentView.measuredHeight
        popWidth = contentView.measuredWidth
        initView()
    }

    private lateinit var tvCancelAppoint: TextView


    fun setOnItemClickListener(itemClick: () -> Unit) {
        mItemClick = itemClick
    }

    private fun initView() {
        tvCancelAppoint = contentView.findViewById(R.id.tvCancelAppoint)
        // mItemClick is read at click time, so the listener may be set after construction; without
        // one the click does nothing.
        tvCancelAppoint.setOnClickListener({
            mItemClick?.invoke()
        })
    }

    fun showAt(view: View) {
        // Shifts the popup left by half the anchor's width, so a 200px-wide anchor puts it 100px
        // left of the anchor's left edge.
        showAsDropDown(view, -view.width / 2, 0)
    }
}
