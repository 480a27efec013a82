/*
 * Holds one shipment record as an immutable value, with fields for start and end points, contacts,
 * cargo, vehicle needs, prices, bids, carrier and times. Being a data class, it gets equals,
 * hashCode, toString, copy and componentN functions built from all forty properties.
 */
package com.dy.express.shipper.bean

/**
 * Every property is non-nullable. publish_review_remark is typed Any, so it accepts any non-null
 * object.
 */
data class ShipDetailBean (
    val bid_record_number: Int,
    val bid_vehicle_lwh_name: String,
    val bid_vehicle_volume: String,
    val carrier_auth_type: Int,
    val carrier_ent_name: String,
    val carrier_mobile: String,
    val carrier_user_name: String,
    val check_quality_cargo: String,
    val commodity_name: String,
    val commodity_type_name: String,
    val commodity_weight: Int,
    val commodity_weight_type: Int,
    val confirm_bid_price: String,
    val create_time: Long,
    val demand: Int,
    val departure_time: Long,
    val end_address: String,
    val end_mobile: String,
    val end_name: String,
    val expect_arrive_time: Int,
    val freight_id: String,
    val freight_no: String,
    val hope_price: String,
    val is_attr: Int,
    val member_id: String,
    val member_remark: String,
    val need_vehicle_attr: String,
    val need_vehicle_len: String,
    val publish_review_remark: Any,
    val start_address: String,
    val start_mobile: String,
    val start_name: String,
    val status: Int,
    val total_avg_score: Int,
    val vehicle_attr: String,
    val vehicle_cate_name: String,
    val vehicle_load_text: String,
    val vehicle_lwh_name: String,
    val volume: String,
    val bid_vehicle_lwh_text: String
)
