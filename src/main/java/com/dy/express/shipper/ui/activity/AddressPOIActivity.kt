/*
 * Lets the user pick a place on a Baidu map, either by typing a keyword or by dragging a marker,
 * and posts the chosen place on the bus. Typed text starts a suggestion search whose hits fill a
 * list. Tapping a hit, or ending a marker drag, sends that point to a reverse geocoder, which
 * fills a PoiBean with names and coordinates. After a drag the geocoder result starts a new
 * suggestion search with the place name; after a list tap it is matched against the area config to
 * set region codes instead. The isDrag flag carries this choice across the asynchronous callbacks.
 */
package com.dy.express.shipper.ui.activity

import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager

import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BitmapDescriptor
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.Marker
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.core.SearchResult
import com.baidu.mapapi.search.geocode.GeoCodeResult
import com.baidu.mapapi.search.geocode.GeoCoder
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener
import com.baidu.mapapi.search.sug.SuggestionResult
import com.baidu.mapapi.search.sug.SuggestionSearch
import com.baidu.mapapi.search.sug.SuggestionSearchOption
import com.dy.express.shipper.App
import com.dy.express.shipper.R
import com.dy.express.shipper.adapter.PoiAdapter
import com.dy.express.shipper.base.BaseActivity
import com.dy.express.shipper.bean.PoiBean
import com.dy.express.shipper.utils.SystemUtil
import com.dy.express.shipper.utils.core.bus.Bus
import com.dy.express.shipper.utils.core.bus.CityBean
import com.dy.express.shipper.utils.ext.showToast
import com.dy.express.shipper.widget.AndroidBug5497Workaround
import com.dy.express.shipper.widget.LinearItemDecoration
import com.dy.express.shipper.widget.registerTextWatcher
import com.gyf.immersionbar.ImmersionBar
import com.orhanobut.logger.Logger
import kotlinx.android.synthetic.main.activity_address_poi.*

class AddressPOIActivity : BaseActivity() {


    // Set true when a marker drag ends and read by the reverse-geocode callback to pick its
    // follow-up. Cleared by searchArea, by non-empty typed text and by a failed geocode.
    private var isDrag = false
    // Only the first location event centres the map and places the marker; later events are
    // ignored.
    private var isFirst = true
    // Limits every suggestion request to this city; it stays empty until the first location event
    // arrives.
    private var city = ""
    private lateinit var mSuggestionSearch: SuggestionSearch //搜索
    private lateinit var bMap: BaiduMap
    private lateinit var mapBuilder: MapStatus.Builder
    // The same list object is handed to the adapter, so click positions index straight into it.
    private var suggestions: MutableList<AddressInfo> = ArrayList()
    private lateinit var poiAdapter: PoiAdapter
    private lateinit var geoCoder: GeoCoder              //反地理编码
    private lateinit var bitMap: BitmapDescriptor         //marker图标
    private lateinit var options: MarkerOptions           //marker选项
    // Assigned at the end of initView. It is filled in step by step by item clicks and geocode
    // results, then posted as a whole on confirm.
    private lateinit var poiBean: PoiBean


    override fun getLayout() = R.layout.activity_address_poi

    override fun initView() {
        AndroidBug5497Workaround.assistActivity(this)
        val immersionBar = ImmersionBar.with(this)
        immersionBar.reset()
        immersionBar.init()

        initMap()
        initPoi()
        initGeoCoder()
        // The first event zooms to 15 around the reported point, draws the draggable marker there
        // and keeps the city for searches.
        Bus.observe<CityBean>("location_baidu") {
            if (isFirst) {
                mapBuilder.target(LatLng(it.latitude, it.longitude)).zoom(15f)
                bMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(mapBuilder.build()));
                isFirst = false
                addOverlay(LatLng(it.latitude, it.longitude))
                city = it.city
            }

        }
        edSearch.addTextChangedListener(registerTextWatcher {
            afterTextChanged {
                // Empty text is skipped. Because of this, the setText("") in onMarkerDragEnd fires
                // the watcher without starting a search or clearing isDrag.
                if (it.toString().isNotEmpty()) {
                    isDrag = false
                    Logger.d("s = $it")
                    searchArea(it.toString())
                }
            }
        })
        initAdapter()
        iconMapBack.setOnClickListener { finish() }
        tvAddressPoiSure.setOnClickListener {
            Bus.post("poi_bean", poiBean)
            finish()
        }
        poiBean = PoiBean()
    }

    private fun initMap() {
        bMap = mapView.map
        mapView.showZoomControls(false)
        mapBuilder = MapStatus.Builder()
        // One MarkerOptions is kept and reused by addOverlay; being draggable is what lets the
        // drag listener below fire.
        options = MarkerOptions()
        options.draggable(true)

        bMap.setOnMarkerDragListener(object : BaiduMap.OnMarkerDragListener {
            override fun onMarkerDragEnd(marker: Marker?) {
                // The field is cleared before isDrag is set, so the synchronous empty-text
                // callback cannot reset the flag.
                edSearch.setText("")
                isDrag = true
                reverseGeoCode(
                    LatLng(
                        marker?.position!!.latitude,
                        marker.position!!.longitude
                    )
                )
            }

            override fun onMarkerDrag(marker: Marker?) {
            }

            override fun onMarkerDragStart(marker: Marker?) {
            }
        })

    }

    private fun initPoi() {
        // 初始化建议搜索模块，注册建议搜索事件监听
        mSuggestionSearch = SuggestionSearch.newInstance()
        mSuggestionSearch.setOnGetSuggestionResultListener(object :
            OnGetSuggestionResultListener {
            override fun onGetSuggestionResult(result: SuggestionResult?) {
                // The result is assumed non-null. A null suggestion list clears the shown rows.
                if (result!!.allSuggestions != null) {
                    suggestions.clear()
                    result.allSuggestions?.forEach { info ->
                        if (info.pt != null) {
                            suggestions.add(
                                AddressInfo(
                                    info.key,
                                    if (info.address.isEmpty()) info.key else info.address,
                                    info.pt,
                                    false
                                )
                            )
                        }
                    }
                    // The list is resized whenever a suggestion list came back, even if every
                    // entry was filtered out.
                    setRvHeight()
                } else {
                    suggestions.clear()
                }
                poiAdapter.setList(suggestions)
            }

        })
    }

    private fun initGeoCoder() {
        //地址解析函数
        geoCoder = GeoCoder.newInstance()
        geoCoder.setOnGetGeoCodeResultListener(object : OnGetGeoCoderResultListener {
            override fun onGetReverseGeoCodeResult(result: ReverseGeoCodeResult?) {
                if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                    Logger.d("${result.addressDetail?.province}${result.addressDetail?.city}${result.addressDetail?.district}")
                    // Because toString is called on a nullable chain, a missing addressDetail
                    // leaves the text "null" in these fields rather than an empty value.
                    poiBean.province = result.addressDetail?.province.toString()
                    poiBean.city = result.addressDetail?.city.toString()
                    poiBean.county = result.addressDetail?.district.toString()
                    poiBean.lat = result.location.latitude.toString()
                    poiBean.lng = result.location.longitude.toString()
                    // The first POI region name is preferred; otherwise the formatted address is
                    // used.
                    if (!result.poiRegionsInfoList.isNullOrEmpty()) {
                        poiBean.addressName = result.poiRegionsInfoList[0].regionName
                    } else {
                        poiBean.addressName = result.address
                    }
                    // After a drag the place name feeds a suggestion search, which also clears
                    // isDrag. After a row tap the names are turned into area codes.
                    if (isDrag)
                        searchArea(poiBean.addressName)
                    else
                        filterAreaCode(result)
                } else {
                    showToast("没有找到检索结果")
                    isDrag = false
                }
            }

            override fun onGetGeoCodeResult(result: GeoCodeResult?) {
            }
        })
    }

    // Also called from the geocode callback after a drag. Clearing isDrag here makes the next
    // geocode, from a row tap, take the area-code path.
    fun searchArea(keyword: String) {
        isDrag = false
        mSuggestionSearch.requestSuggestion(
            (SuggestionSearchOption().city(city).keyword(keyword))
        )
    }

    // Walks the config tree by substring match, with no early exit, so a later match overwrites an
    // earlier one. Under a matching province, a child with no children of its own is matched
    // against the district and gives only countyCode, leaving cityCode empty. A child with
    // children is matched against the city, and its children against the district, giving both
    // cityCode and countyCode.
    private fun filterAreaCode(result: ReverseGeoCodeResult?) {
        val areaList = getGlobalConfig()?.config_area_config!!
        // A place that matches nothing keeps no code of the place before it.
        poiBean.provinceCode = ""
        poiBean.cityCode = ""
        poiBean.countyCode = ""
        areaList.forEach { area ->
            if (area.name.contains(result?.addressDetail?.province!!)) {
                if (area.child.isNotEmpty()) {
                    area.child.forEach { childArea ->
                        if (childArea.child.isNullOrEmpty()) {
                            if (childArea.name.contains(result.addressDetail?.district!!)) {
                                Logger.d("county = ${childArea.ad_code}")
                                poiBean.countyCode = childArea.ad_code
                            }
                        } else {
                            if (childArea.name.contains(result.addressDetail?.city!!)) {
                                childArea.child.forEach { areaTmp ->
                                    if (areaTmp.name.contains(result.addressDetail?.district!!)) {
                                        Logger.d("county = ${areaTmp.ad_code}")
                                        poiBean.countyCode = areaTmp.ad_code

                                    }
                                }
                                Logger.d("city = ${childArea.ad_code}")
                                poiBean.cityCode = childArea.ad_code
                            }
                        }
                    }
                }
                Logger.d("provice = ${area.ad_code}")
                // The province code is set even when no city or county under it matched.
                poiBean.provinceCode = area.ad_code

            }
        }
    }

    // Adds a new overlay each time it is called, using the shared options with the location icon.
    private fun addOverlay(location: LatLng) {
        bitMap = BitmapDescriptorFactory
            .fromResource(R.mipmap.ic_location_3x)
        options.position(location).icon(bitMap)
        bMap.addOverlay(options)
    }

    private fun initAdapter() {
        poiAdapter = PoiAdapter(R.layout.adapter_poi_layout)
        rvPoi.layoutManager = LinearLayoutManager(App.mInstance)
        rvPoi.addItemDecoration(
            LinearItemDecoration(App.mInstance)
                .color(resources.getColor(R.color.c_D4D))
                .height(0.5f)
        )
        rvPoi.adapter = poiAdapter
        // The tapped row's description is stored before the geocode result fills in the rest. Only
        // that row is then flagged as clicked, and the whole list is redrawn.
        poiAdapter.setOnItemClickListener { _, _, position ->
            poiBean.addressDetail = suggestions[position].des
            reverseGeoCode(suggestions[position].pt)
            suggestions.forEach { it.isClick = false }
            suggestions[position].isClick = true
            poiAdapter.notifyDataSetChanged()
        }
    }

    private fun reverseGeoCode(pt: LatLng) {
        geoCoder.reverseGeoCode(ReverseGeoCodeOption().location(pt).newVersion(1))
    }

    private fun setRvHeight() {
        val lp = rvPoi.layoutParams as LinearLayout.LayoutParams
        // Thirty percent of screen height, truncated; for example, a 2000 px screen gives a 600 px
        // list.
        lp.height = (SystemUtil.getScreenHeight(App.mInstance) * 0.3).toInt()
        rvPoi.layoutParams = lp
    }

    override fun initData() {
    }

    // Releases the search and geocoder instances and the map view. It also clears the shared list
    // and the drag flag.
    override fun onDestroy() {
        super.onDestroy()
        mSuggestionSearch.destroy()
        geoCoder.destroy()
        mapView.onDestroy()
        suggestions.clear()
        isDrag = false
    }

    // One suggestion row: address holds the suggestion key, des holds its address (or the key when
    // the address is empty), and isClick is true only for the last tapped row.
    data class AddressInfo(
        var address: String,//地址名称
        var des: String,//地址描述
        var pt: LatLng,//经纬度
        var isClick: Boolean
    )
}
