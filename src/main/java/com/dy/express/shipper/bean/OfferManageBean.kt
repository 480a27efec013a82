/*
 * Holds one record that pairs a carrier's identity and contact with a freight route, given as
 * start and end province, city and county, plus vehicle details and a price held as a string.
 */
package com.dy.express.shipper.bean

/**
 * Of all the fields, only status is a var, so it can change on an existing instance. Because
 * status sits in the constructor, changing it also changes the results of equals and hashCode. A
 * set that holds the instance while status changes may then fail to find it.
 */
data class OfferManageBean(
    val bid_id: String,
    val carrier_auth_type: Int,
    val carrier_ent_name: String,
    val carrier_member_id: String,
    val carrier_mobile: String,
    val carrier_user_name: String,
    val check_quality_cargo: String,
    val end_city: String,
    val end_county: String,
    val end_province: String,
    val expect_arrive_time: Long,
    val freight_id: String,
    val freight_no: String,
    val is_attr: Int,
    val price: String,
    val remark: String,
    val start_city: String,
    val start_county: String,
    val start_province: String,
    var status: Int,
    val total_avg_score: Int,
    val vehicle_attr: String,
    val vehicle_cate_name: String,
    val vehicle_id: String,
    val vehicle_img_url: String,
    val vehicle_location_city: String,
    val vehicle_location_county: String,
    val vehicle_location_province: String,
    val vehicle_lwh_name: String,
    val vehicle_volume: String
)
