/*
 * Holds one shipment record as fixed values: the route by province, city and county, cargo
 * details, bid and price fields, vehicle needs, timestamps and status codes.
 */
package com.dy.express.shipper.bean

/**
 * As a data class it gets equals, hashCode, toString and copy over all these properties. Every
 * property is non-null, so each value must be supplied at construction.
 */
data class ShipmentBean(
    val carrier_auth_type: Int,
    val carrier_ent_name: String,
    val carrier_user_name: String,
    val check_quality_cargo: String,
    val commodity_name: String,
    val commodity_type_name: String,
    val commodity_weight: Int,
    val commodity_weight_type: Int,
    val confirm_bid_id: String,
    val confirm_bid_price: String,
    val create_time: Long,
    val demand: Int,
    val departure_time: Long,
    val end_city: String,
    val end_county: String,
    val end_province: String,
    val expect_arrive_time: Long,
    val freight_id: String,
    val freight_no: String,
    val hope_price: String,
    val is_attr: Int,
    val member_id: String,
    val member_remark: String,
    val need_vehicle_attr: String,
    val need_vehicle_len:String,
    val publish_review_remark: String,
    val start_city: String,
    val start_county: String,
    val start_province: String,
    val status: Int,
    val vehicle_cate_name: String,  //车辆
    val vehicle_lwh_name: String,

    val license_plate_num: String, //车牌号
    val bid_vehicle_cate_name: String
)
