/*
 * Holds one carrier evaluation for an order: carrier identity, integer scores per aspect plus an
 * average, remark, status, order number and commodity names.
 */
package com.dy.express.shipper.bean

/**
 * Every field is read-only and non-null, and equals, hashCode and copy cover all seventeen.
 */
data class LogisticsGradeBean(
    val carrier_auth_type: Int,
    val carrier_ent_id: String,
    val carrier_ent_name: String,
    val carrier_member_id: String,
    val carrier_mobile: String,
    val carrier_user_name: String,
    val eval_average: Int,
    val eval_id: String,
    val eval_remark: String,
    val eval_satisfaction: Int,
    val eval_service_quality: Int,
    val eval_status: Int,
    val eval_transport_efficiency: Int,
    val eval_transport_safety: Int,
    val order_commodity_name: String,
    val order_commodity_type_name: String,
    val order_no: String
)
