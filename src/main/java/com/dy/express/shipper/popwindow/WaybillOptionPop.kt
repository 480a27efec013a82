/*
 * A popup that shows one tappable option from its inflated layout and reports the tap through a
 * callback. The constructor inflates the layout, sizes the popup to wrap its content, makes
 * outside touches dismiss it, measures the content and then binds the click. The callback can be
 * set at any time through setOnItemClickListener because the click handler reads it only when a
 * tap happens. showAt places the popup below an anchor view, while showAbove shifts it upward by
 * the anchor's height.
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

/**
 *desc:快递单状态选择Pop
 */
class WaybillOptionPop(private val mContext: Context) : PopupWindow() {

    private var popWidth = 0
    private var popHeight = 0
    private var mItemClick: (() -> Unit)? = null
    private lateinit var tvUnClaimCancel : TextView

    init {
        //获取view
        val inflater = LayoutInflater.from(mContext)
        val contentView = inflater.inflate(R.layout.pop_option_cancel_waybill_layout, null)

        setContentView(contentView)
        width = ViewGroup.LayoutParams.WRAP_CONTENT//宽度
        height = ViewGroup.LayoutParams.WRAP_CONTENT//height
        isFocusable = false //不获取焦点
        isOutsideTouchable = true//外部取消
        // A background drawable is set so that touches outside the popup dismiss it. Nothing visible
        // is drawn.
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Measure specs of (0, 0) mean UNSPECIFIED, so the content reports its natural size before
        // the popup is shown.
        contentView.measure(0, 0)
        popHeight = contentView.measuredHeight
        popWidth = contentView.measuredWidth

        // This must run after setContentView, because initView looks up the option view inside
        // contentView.
        initView()
    }

    fun setOnItemClickListener(itemClick: (() -> Unit)) {
        this.mItemClick = itemClick
    }

    private fun initView() {
        tvUnClaimCancel = contentView.findViewById(R.id.tvUnClaimCancel)
        tvUnClaimCancel.setOnClickListener {
            // The callback is read at tap time, so a listener set after construction still takes
            // effect; while it is null, a tap does nothing.
            mItemClick?.invoke()
        }
    }

    fun showAt(view: View){
        showAsDropDown(view)
    }

    fun showAbove(view: View){
       val location = IntArray(2)
        view.getLocationOnScreen(location)
        // A y offset of minus the anchor's height moves the popup's top from the anchor's bottom
        // edge up to its top edge.
        showAsDropDown(view, 0, -view.height, 0)
    }

}
