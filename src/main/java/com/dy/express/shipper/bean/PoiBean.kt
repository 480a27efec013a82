/*
 * Mutable location record, including coordinates as text, that can be posted through LiveEventBus
 * because it is a LiveEvent; every field starts as an empty string.
 */
package com.dy.express.shipper.bean

import com.jeremyliao.liveeventbus.core.LiveEvent

class PoiBean : LiveEvent {
    var provinceCode: String = ""
    var cityCode: String = ""
    var countyCode:String = ""
    var addressName: String = ""
    var addressDetail: String = ""
    var lng: String = ""
    var lat: String = ""

    var province: String = ""
    var city: String = ""
    var county: String = ""

}
