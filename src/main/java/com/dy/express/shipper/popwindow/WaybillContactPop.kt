/*
 * Contact-options popup that passes a tap on tvOptionContactDriver as 0 and on
 * tvOptionContactService as 1 to the listener given to setOnItemClickListener. The constructor
 * inflates the layout, measures its natural size and wires the clicks. showAt then shows it under
 * an anchor, and showAbove lifts it over one using the measured height.
 */
package com.dy.express.shipper.popwindow

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import com.dy.express.shipper.R

class WaybillContactPop(private val mContext: Context) : PopupWindow() {

    private var popHeight: Int
    private var popWidth: Int
    private var mItemClick: ((Int) -> Unit)? = null
    private lateinit var tvOptionContactDriver: TextView
    private lateinit var tvOptionContactService: TextView
    private lateinit var llPopContact: LinearLayout

    fun setOnItemClickListener(itemClick: (Int) -> Unit) {
        mItemClick = itemClick
    }

    init {
        contentView =
            LayoutInflater.from(mContext).inflate(R.layout.pop_option_contact_layout, null)
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = false
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // UNSPECIFIED specs let the content take its natural size before it is shown, which fills
        // in popHeight for showAbove.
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
        tvOptionContactDriver = contentView.findViewById(R.id.tvOptionContactDriver)
        tvOptionContactService = contentView.findViewById(R.id.tvOptionContactService)
        llPopContact = contentView.findViewById(R.id.llPopContact)
        // Each tap only reports its index, and the popup does not dismiss itself.
        tvOptionContactDriver.setOnClickListener {
            mItemClick?.invoke(0)
        }
        tvOptionContactService.setOnClickListener {
            mItemClick?.invoke(1)
        }
    }

    fun showAt(view: View) {
        showAsDropDown(view)
    }

    /**
     * The -40 term makes the popup overlap the anchor. With popHeight 150 and an 80 px anchor, the
     * offset is -190, so the popup ends 40 px below the anchor's top.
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
