/*
 * Carries one authentication record as read-only values, with no validation or conversion applied
 * to them.
 */
package com.dy.express.shipper.bean

/**
 * Numeric codes and create_time stay raw integers, and equality covers all thirteen properties.
 */
data class AuthDetailBean(
    val auth_status: Int,
    val auth_id: String,
    val auth_type: Int,
    val back_idcard_img_url: String,
    val business_license_img_url: String,
    val create_time: Int,
    val ent_contact_mobile: String,
    val ent_contact_user_name: String,
    val ent_name: String,
    val front_idcard_img_url: String,
    val idcard_number: String,
    val member_id: String,
    val user_name: String
)
