/*
 * Small contact-options popup whose two views report a tap as an index to the listener set by
 * setOnItemClickListener: 0 for tvOptionContactBDriver and 1 for tvOptionContactBService. Its
 * natural size is measured in the constructor so showAbove can lift it over an anchor, while
 * showAt drops it straight below.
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

class WaybillContactBottomPop(private val mContext: Context) : PopupWindow() {

    private var popHeight: Int
    private var popWidth: Int
    /**
     * This stays null until setOnItemClickListener is called, and taps before that do nothing.
     */
    private var mItemClick: ((Int) -> Unit)? = null
    private lateinit var tvOptionContactBDriver: TextView
    private lateinit var tvOptionContactBService: TextView

    fun setOnItemClickListener(itemClick: (Int) -> Unit) {
        mItemClick = itemClick
    }

    init {
        contentView =
            LayoutInflater.from(mContext).inflate(R.layout.pop_option_contact_bottom_layout, null)
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = false
        // Because a background drawable is set, a touch outside the popup dismisses it.
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Measured once up front because the content is not laid out until shown, and showAbove needs
        // popHeight beforehand.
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
        tvOptionContactBDriver = contentView.findViewById(R.id.tvOptionContactBDriver)
        tvOptionContactBService = contentView.findViewById(R.id.tvOptionContactBService)
        tvOptionContactBDriver.setOnClickListener {
            mItemClick?.invoke(0)
        }
        tvOptionContactBService.setOnClickListener {
            mItemClick?.invoke(1)
        }
    }

    fun showAt(view: View) {
        showAsDropDown(view)
    }

    /**
     * showAsDropDown puts the popup's top at the anchor's bottom plus the offset, so the top lands
     * at the anchor's top minus popHeight plus 40. For example, popHeight 200 and height 100 give
     * -260, leaving the popup's bottom 40 px inside the anchor.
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
