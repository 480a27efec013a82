/*
 * Shows a drop-down popup for picking a province, a city and a county from a tree of Area items,
 * with one three-column grid adapter serving all three levels. setRvData supplies the province
 * list, and showAt sizes the popup and anchors it under a view. Tab clicks set curLevel and swap
 * the adapter's list. Item clicks record the picked index for that level and copy the picked
 * item's children in as the next level's list. Sure posts the picks on Bus and Reset clears them;
 * each then posts an area_update flag and dismisses the popup.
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
import com.dy.express.shipper.adapter.AreaAdapter
import com.dy.express.shipper.bean.Area
import com.dy.express.shipper.utils.core.bus.Bus
import com.dy.express.shipper.utils.ext.showToast
import com.dy.express.shipper.widget.GridDecoration
import me.jessyan.autosize.utils.AutoSizeUtils

class CarResSquarePop(private val mContext: Context) :
    PopupWindow(), View.OnClickListener {
    private lateinit var tvPopPlaceProvince: TextView
    private lateinit var tvPopPlaceCity: TextView
    private lateinit var tvPopPlaceCounty: TextView
    private lateinit var tvPopPlaceReset: TextView
    private lateinit var tvPopPlaceSure: TextView
    private lateinit var rvPopPlace: RecyclerView
    private lateinit var tagView: View
    /**
     * The same adapter shows provinces, cities or counties, so the index from an item click is
     * read against the list that belongs to curLevel.
     */
    private lateinit var areaAdapter: AreaAdapter

    init {
        contentView = LayoutInflater.from(mContext).inflate(R.layout.pop_car_res_square_layout, null)
        width = ViewGroup.LayoutParams.MATCH_PARENT
        // The popup is neither focusable nor closed by outside touches, so inside this class it
        // only closes through the tagView, Reset or Sure clicks.
        isFocusable = false
        isOutsideTouchable = false
        this.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        initView()
    }

    // Current level being picked: 0 province, 1 city, 2 county
    private var curLevel = 0
    /**
     * setRvData replaces this list, and reset and the province tab reload it into the adapter.
     */
    private var provinces: List<Area> = ArrayList()
    /**
     * These are new lists holding the same Area objects as the picked parent's child list.
     * Clearing them leaves the tree intact, but isClick flags set on their elements land on the
     * shared Area objects.
     */
    private var cities: MutableList<Area> = ArrayList()
    private var counties: MutableList<Area> = ArrayList()
    /**
     * Index of the picked item in provinces, cities and counties. -1 means nothing is picked at that
     * level.
     */
    private var provincePos = -1
    private var cityPos = -1
    private var countyPos = -1

    private fun initView() {
        tvPopPlaceProvince = contentView.findViewById(R.id.tvPopPlaceProvince)
        tvPopPlaceCity = contentView.findViewById(R.id.tvPopPlaceCity)
        tvPopPlaceCounty = contentView.findViewById(R.id.tvPopPlaceCounty)
        tvPopPlaceReset = contentView.findViewById(R.id.tvPopPlaceReset)
        tvPopPlaceSure = contentView.findViewById(R.id.tvPopPlaceSure)
        rvPopPlace = contentView.findViewById(R.id.rvPopPlace)
        tagView = contentView.findViewById(R.id.tagView)

        tvPopPlaceProvince.setOnClickListener(this)
        tvPopPlaceCity.setOnClickListener(this)
        tvPopPlaceCounty.setOnClickListener(this)
        tagView.setOnClickListener(this)
        tvPopPlaceReset.setOnClickListener(this)
        tvPopPlaceSure.setOnClickListener(this)

        areaAdapter = AreaAdapter(R.layout.adapter_str_item_layout, mContext)
        // The grid has three columns, and GridDecoration spaces the items by the m_30 dimension
        // both ways.
        rvPopPlace.layoutManager = GridLayoutManager(App.mInstance, 3)
        rvPopPlace.addItemDecoration(GridDecoration(mContext, R.dimen.m_30, R.dimen.m_30))
        rvPopPlace.adapter = areaAdapter
        // The index i points into whichever level curLevel names. Picking an item highlights it but
        // doesn't switch tabs. The next level loads only when its tab is clicked.
        areaAdapter.setOnItemClickListener { _, _, i ->
            if (curLevel == 0) {
                tvPopPlaceProvince.text = provinces[i].name
                for (area in provinces) {
                    area.isClick = false
                }
                provinces[i].isClick = true
                // toMutableList makes a copy, so clearing cities later leaves the province's own
                // child list intact.
                cities = provinces[i].child.toMutableList()
                provincePos = i
                // A new province drops the city and county picked under the old one.
                cityPos = -1
                countyPos = -1
            }
            if (curLevel == 1) {
                tvPopPlaceCity.text = cities[i].name
                for (area in cities) {
                    area.isClick = false
                }
                cities[i].isClick = true
                if (cities[i].child != null) {
                    counties = cities[i].child.toMutableList()
                }
                cityPos = i
                // A new city drops the county picked under the old one.
                countyPos = -1
            }
            if (curLevel == 2) {
                tvPopPlaceCounty.text = counties[i].name
                for (area in counties) {
                    area.isClick = false
                }
                counties[i].isClick = true
                countyPos = i
            }
            areaAdapter.notifyDataSetChanged()
        }
    }

    override fun dismiss() {
        super.dismiss()
    }

    /**
     * Clears isClick on every loaded item before the city and county lists are emptied. The
     * elements are shared with the province tree, so without this the old highlights would still
     * be set when the same province is picked again.
     */
    private fun resetList() {
        for (area in provinces) {
            area.isClick = false
        }
        if (cities.isNotEmpty()) {
            for (area in cities) {
                area.isClick = false
            }
        }
        if (counties.isNotEmpty()) {
            for (area in counties) {
                area.isClick = false
            }
        }
        cities.clear()
        counties.clear()
    }

    /**
     * 重置选择地区
     */
    private fun reset() {
        curLevel = 0
        provincePos = -1
        cityPos = -1
        countyPos = -1
        resetList()
        areaAdapter.setList(provinces)
        tvPopPlaceProvince.text = "省"
        tvPopPlaceCity.text = "市"
        tvPopPlaceCounty.text = "县/区"
        // performClick runs onClick for the province tab, so setTextColors restyles the tabs and
        // shows the provinces at level 0.
        tvPopPlaceProvince.performClick()
    }

    fun showAt(view: View) {
        // The height fills the screen below the anchor plus 1dp. For example, a 2000px-tall screen
        // and a 100px anchor with 1dp at 3px give 1903px. measuredHeight is 0 until the anchor has
        // been measured.
        height = mContext.resources.displayMetrics.heightPixels - view.measuredHeight + AutoSizeUtils.dp2px(
            mContext,
            1f
        )
        showAsDropDown(view)
    }

    /**
     * A null list keeps the previous provinces but is still handed to the adapter.
     */
    fun setRvData(list: List<Area>?) {
        if (list != null) {
            provinces = list
        }
        areaAdapter.setList(list)
        // Above 30 items the grid gets a fixed height of 60% of the screen, 1200px on a 2000px
        // screen. The cast needs the RecyclerView's parent to be a LinearLayout.
        if (list != null && list.size > 30) {
            val layoutParams = rvPopPlace.layoutParams as LinearLayout.LayoutParams
            layoutParams.height = (mContext.resources.displayMetrics.heightPixels * 0.6).toInt()
            rvPopPlace.layoutParams = layoutParams
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvPopPlaceReset ->//重置
            {
                reset()
                // Tells Bus listeners the area filter was cleared before the popup closes.
                Bus.sendMessage<Boolean>("area_update", false)
                dismiss()
            }
            R.id.tvPopPlaceSure ->{
                // A province is required, while the city and county are optional.
                if (provincePos == -1) {
                    mContext.showToast("还未选择地区")
                    return
                }
                Bus.sendMessage("area_province_selected", provinces[provincePos])
                // The size check matters because opening the province tab empties cities and
                // counties without resetting cityPos or countyPos. An index can remain set while
                // its list is empty, and then the city message is skipped.
                if (cities.size > 0 && cityPos != -1) {
                    Bus.sendMessage("area_city_selected", cities[cityPos])
                }
                if (counties.size > 0 && countyPos != -1) {
                    Bus.sendMessage("area_country_selected", counties[countyPos])
                }
                // Sent after the pick messages. Reset sends false instead.
                Bus.sendMessage<Boolean>("area_update", true)
                dismiss()
            }

            // Closes without posting anything, so the current picks stay for the next showing.
            R.id.tagView -> dismiss()

            R.id.tvPopPlaceProvince -> {
                curLevel = 0
                setTextColors()
            }
            R.id.tvPopPlaceCity -> {
                curLevel = 1
                setTextColors()
            }
            R.id.tvPopPlaceCounty -> {
                curLevel = 2
                setTextColors()
            }
        }
    }

    /**
     * Gives all three tabs the inactive color and no background, then highlights the tab for
     * curLevel and loads its list. Entering a level empties every deeper list and resets those tab
     * labels. A city tab opened after the province tab therefore shows nothing until a province is
     * picked again.
     */
    private fun setTextColors() {
        tvPopPlaceProvince.setTextColor(mContext.resources.getColor(R.color.c_FF7))
        tvPopPlaceCity.setTextColor(mContext.resources.getColor(R.color.c_FF7))
        tvPopPlaceCounty.setTextColor(mContext.resources.getColor(R.color.c_FF7))
        tvPopPlaceCity.setBackgroundResource(0)
        tvPopPlaceCounty.setBackgroundResource(0)
        tvPopPlaceProvince.setBackgroundResource(0)
        if (curLevel == 0) {
            tvPopPlaceCity.text = "市"
            tvPopPlaceCounty.text = "县/区"
            cities.clear()
            counties.clear()
            tvPopPlaceProvince.setTextColor(mContext.resources.getColor(R.color.c_FFF))
            tvPopPlaceProvince.setBackgroundResource(R.drawable.bg_gradient_ff7_corner_32)
            areaAdapter.setList(provinces)
        }
        if (curLevel == 1) {
            counties.clear()
            tvPopPlaceCounty.text = "县/区"
            tvPopPlaceCity.setTextColor(mContext.resources.getColor(R.color.c_FFF))
            tvPopPlaceCity.setBackgroundResource(R.drawable.bg_gradient_ff7_corner_32)
            areaAdapter.setList(cities)
        }
        if (curLevel == 2) {
            tvPopPlaceCounty.setTextColor(mContext.resources.getColor(R.color.c_FFF))
            tvPopPlaceCounty.setBackgroundResource(R.drawable.bg_gradient_ff7_corner_32)
            areaAdapter.setList(counties)
        }
    }
}
