package com.dy.express.shipper.bean

/**
 * 地址 信息
 */
public data class AddressInfo(
    val address_city: String,
    val address_county: String,
    val address_detail: String,
    val address_id: String,
    val address_name: String,
    val address_province: String,
    val address_tag: String,
    val city_address_code: String,
    val contact_mobile: String,
    val contact_user_name: String,
    val county_address_code: String,
    val lat_bd: String,
    val lat_gcj: Any,
    val lng_bd: String,
    val lng_gcj: Any,
    val member_id: String,
    val province_address_code: String,
    var isCheck: Boolean = false
)
