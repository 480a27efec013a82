/*
 * Full-width filter popup for choosing one vehicle category from a three-column grid. setRvData
 * supplies the categories and showAt opens the popup below an anchor. Tapping an item sets its
 * isClick flag and records its index in sPos. The confirm button posts the chosen Category under
 * the car_type_selected bus key, and the reset button clears the selection and posts true under
 * car_type_reset. Every dismiss puts sPos back to -1, so confirming in a later showing needs a
 * fresh tap.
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
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.dy.express.shipper.App
import com.dy.express.shipper.R
import com.dy.express.shipper.adapter.CategoryAdapter
import com.dy.express.shipper.bean.Category
import com.dy.express.shipper.utils.core.bus.Bus
import com.dy.express.shipper.utils.ext.showToast
import com.dy.express.shipper.widget.GridDecoration
import com.jeremyliao.liveeventbus.LiveEventBus
import me.jessyan.autosize.utils.AutoSizeUtils

class CarTypePop(private var mContext: Context) : PopupWindow(), View.OnClickListener {

    private lateinit var rvPopCarType: RecyclerView
    private lateinit var tvPopCarTypeReset: TextView
    private lateinit var tvPopCarTypeSure: TextView
    private lateinit var carTypeView: View
    private lateinit var categoryAdapter: CategoryAdapter
    /**
     * Index into categorys of the tapped item, or -1 when nothing has been tapped since the last
     * reset.
     */
    private var sPos=-1
    private var categorys: List<Category> = ArrayList()

    init {
        contentView = LayoutInflater.from(mContext).inflate(R.layout.pop_car_type_layout, null)
        width = ViewGroup.LayoutParams.MATCH_PARENT
        isFocusable = false
        // Touches outside the popup don't close it, so it closes only through carTypeView or the
        // two buttons.
        isOutsideTouchable = false
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        initView()
    }

    private fun initView() {
        rvPopCarType = contentView.findViewById(R.id.rvPopCarType)
        tvPopCarTypeReset= contentView.findViewById(R.id.tvPopCarTypeReset)
        tvPopCarTypeSure= contentView.findViewById(R.id.tvPopCarTypeSure)
        carTypeView = contentView.findViewById(R.id.carTypeView)
        tvPopCarTypeReset.setOnClickListener(this)
        tvPopCarTypeSure.setOnClickListener(this)
        carTypeView.setOnClickListener(this)
        initAdapter()
    }

    private fun initAdapter() {
        categoryAdapter= CategoryAdapter(R.layout.adapter_str_item_layout,mContext)
        rvPopCarType.layoutManager = GridLayoutManager(App.mInstance, 3)
        rvPopCarType.addItemDecoration(GridDecoration(mContext,R.dimen.m_30,R.dimen.m_30))
        rvPopCarType.adapter =categoryAdapter
        // Only one item is marked at a time: all flags are cleared before the tapped one is set,
        // and then the whole grid is redrawn.
        categoryAdapter.setOnItemClickListener(OnItemClickListener { _, _, i -> //清空
            sPos=i
            for(tabBean in  categorys){
                tabBean.isClick=false
            }
            //选中状态
            categorys[i].isClick=true
            categoryAdapter.notifyDataSetChanged()
        })

    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.tvPopCarTypeReset->{
                reset()
                for(tabBean in  categorys){
                    tabBean.isClick=false
                }
                categoryAdapter.setList(categorys)

                Bus.post("car_type_reset",true)
                dismiss()
            }
            R.id.carTypeView->{
                dismiss()
            }
            R.id.tvPopCarTypeSure->{
                // With no item tapped, the popup stays open and only a toast is shown.
                if(sPos==-1){
                    showToast(mContext,"还未选择车辆类型~")
                    return
                }
                Bus.post("car_type_selected",categorys[sPos])
                dismiss()
            }
        }
    }



    /**
     * A null list keeps the previously set categories. The grid height is fixed at 20% of screen
     * height, so a 2000px screen gives 400px. The RecyclerView's layout params must be
     * LinearLayout.LayoutParams, or the cast throws.
     */
    fun setRvData(list: List<Category>?) {
        list?.let {
            this.categorys=it
        }
        categoryAdapter.setList(categorys)
        val params =
            rvPopCarType.layoutParams as LinearLayout.LayoutParams
        params.height = (mContext.resources.displayMetrics.heightPixels*0.2).toInt()
        rvPopCarType.layoutParams =params
    }

    fun showAt(view: View) {
        // Sizes the popup to screen height minus the anchor's measured height, plus 1dp, so it
        // fills the space below the anchor. The anchor must already be measured.
        height =
            mContext.resources.displayMetrics.heightPixels-view.measuredHeight+ AutoSizeUtils.dp2px(
                mContext,
                1f
            )
        showAsDropDown(view)
    }

    override fun dismiss() {
        super.dismiss()
        reset()
    }

    private fun reset() {
        sPos=-1
    }
}
