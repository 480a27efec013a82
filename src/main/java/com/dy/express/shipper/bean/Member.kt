/*
 * Data class holding one member's account, balance and identity fields; only bind_mobile and
 * is_password can be reassigned after construction.
 */
package com.dy.express.shipper.bean

data class Member(
    val account_status: Int,
    val auth_status: Int,
    val auth_type: Any,
    val avatar_url: String,
    val balance_frozen: String,
    val balance_total: String,
    val balance_withdrawable: String,
    var bind_mobile: String,
    val business_license_id: Any,
    val create_time: Int,
    val device_id: String,
    val ent_id: Any,
    val ent_name: Any,
    val idcard_id: Any,
    var is_password: Boolean,
    val nickname: String,
    val uid: Int,
    val user_name: String
)
