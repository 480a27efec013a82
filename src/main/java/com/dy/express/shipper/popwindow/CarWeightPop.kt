/*
 * Shows a full-width dropdown grid of Vehicle entries, three per row, where one entry at a time
 * can be marked and then confirmed or cleared. The caller fills it with setRvData and opens it
 * with showAt. Item clicks update sPos and each item's isClick flag, and the two buttons read
 * them. Confirming posts the chosen Vehicle on Bus under "car_weight_selected", and resetting
 * posts true under "car_weight_reset". Every dismiss ends in reset, so the next opening starts
 * with nothing picked.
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

import com.dy.express.shipper.App
import com.dy.express.shipper.R
import com.dy.express.shipper.adapter.VehicleAdapter
import com.dy.express.shipper.bean.Vehicle
import com.dy.express.shipper.utils.core.bus.Bus
import com.dy.express.shipper.utils.ext.showToast
import com.dy.express.shipper.widget.GridDecoration

import me.jessyan.autosize.utils.AutoSizeUtils

class CarWeightPop(private val mContext: Context) : PopupWindow(), View.OnClickListener {

    private lateinit var rvPopCarWeight: RecyclerView
    private lateinit var tvPopCarWeightReset: TextView
    private lateinit var tvPopCarWeightSure: TextView
    private lateinit var carWeightView: View
    private lateinit var vehicleAdapter: VehicleAdapter
    private var datas: List<Vehicle> = mutableListOf()
    /**
     * Holds -1 when nothing is picked, and tvPopCarWeightSure refuses to post while it is -1.
     */
    private var sPos = -1

    init {
        contentView =
            LayoutInflater.from(mContext).inflate(R.layout.pop_car_weight_layout, null)
        width = ViewGroup.LayoutParams.MATCH_PARENT
        // The popup is neither focusable nor closed by outside touches, so it closes only through
        // the views wired in initView or an explicit dismiss.
        isFocusable = false
        isOutsideTouchable = false
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        initView()
        initAdapter()
    }

    private fun initView() {
        rvPopCarWeight = contentView.findViewById(R.id.rvPopCarWeight)
        tvPopCarWeightReset = contentView.findViewById(R.id.tvPopCarWeightReset)
        tvPopCarWeightSure = contentView.findViewById(R.id.tvPopCarWeightSure)
        carWeightView = contentView.findViewById(R.id.carWeightView)
        tvPopCarWeightReset.setOnClickListener(this)
        tvPopCarWeightSure.setOnClickListener(this)
        carWeightView.setOnClickListener(this)
    }

    private fun initAdapter() {
        vehicleAdapter = VehicleAdapter(R.layout.adapter_str_item_layout, mContext)
        rvPopCarWeight.layoutManager = GridLayoutManager(App.mInstance, 3)
        rvPopCarWeight.addItemDecoration(GridDecoration(mContext, R.dimen.m_30, R.dimen.m_30))
        rvPopCarWeight.adapter = vehicleAdapter
        // This keeps a single selection: every flag is cleared before the tapped one is set, so
        // tapping index 2 after index 0 leaves only index 2 marked.
        vehicleAdapter.setOnItemClickListener { _, _, position ->
            sPos = position
            datas.forEach {
                it.isClick = false
            }
            datas[position].isClick = true
            vehicleAdapter.notifyDataSetChanged()
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.carWeightView -> {
                dismiss()
            }
            R.id.tvPopCarWeightReset -> {
                reset()
                datas.forEach {
                    it.isClick = false
                }
                vehicleAdapter.setList(datas)
                Bus.post<Boolean>("car_weight_reset", true)
                dismiss()
            }
            R.id.tvPopCarWeightSure -> {
                // With nothing picked, a toast is shown and the popup stays open.
                if (sPos == -1) {
                    mContext.showToast("还未选择核载~")
                    return
                }
                // The post runs before dismiss, so reset clears sPos only after the Vehicle has
                // been sent.
                Bus.post("car_weight_selected", datas[sPos])
                dismiss()
            }
            else -> {
            }
        }
    }

    fun setRvData(list: List<Vehicle>?) {
        if (list != null) {
            datas = list
        }
        // A null list keeps the current data but still re-binds it and resizes the grid.
        vehicleAdapter.setList(datas)
        val params: LinearLayout.LayoutParams =
            rvPopCarWeight.layoutParams as LinearLayout.LayoutParams
        // The grid is a fifth of the screen height, so a 2000 px screen gives 400 px. The cast
        // requires the RecyclerView's layout params to be LinearLayout.LayoutParams.
        params.height = (mContext.resources.displayMetrics.heightPixels * 0.2).toInt()
        rvPopCarWeight.layoutParams = params
    }

    fun showAt(view: View) {
        // The popup fills the screen height minus the anchor's height plus 1 dp. For a 2000 px
        // screen, a 120 px anchor and a density where 1 dp is 3 px, that gives 1883. The anchor
        // must already be measured, or measuredHeight reads 0.
        height =
            mContext.resources.displayMetrics.heightPixels - view.measuredHeight + AutoSizeUtils.dp2px(mContext, 1f)
        showAsDropDown(view)
    }

    override fun dismiss() {
        super.dismiss()
        reset()
    }

    private fun reset() {
        sPos = -1
        // The highlight goes with the selection, so a reopened pop shows nothing picked.
        datas.forEach { it.isClick = false }
        vehicleAdapter.notifyDataSetChanged()
    }

}
