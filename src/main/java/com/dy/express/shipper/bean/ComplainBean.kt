/*
 * Carries one complaint record tied to an order number: who complained, who created it, how it was
 * handled, whether it is deleted, and who last updated it.
 */
package com.dy.express.shipper.bean

/**
 * Every property is non-null with no default, so each constructor call must supply all of them,
 * and equality and copy() cover every field.
 */
data class ComplainBean(
        val complaint_id: String,
        val complaint_label_names: String,
        val complaint_member_id: String,
        val complaint_member_mobile: String,
        val complaint_member_user_name: String,
        val complaint_remark: String,
        val complaint_type: Int,
        val create_op_from_type: Int,
        val create_operator_id: String,
        val create_operator_type: Int,
        val create_time: Int,
        val create_user_name: String,
        val handle_remark: String,
        val handle_status: Int,
        val handle_time: Long,
        val handle_user_id: String,
        val handle_user_name: String,
        val is_del: Int,
        val order_no: String,
        val update_op_from_type: Int,
        val update_operator_id: String,
        val update_operator_type: Int,
        val update_time: Long,
        val update_user_name: String
)
