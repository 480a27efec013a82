/*
 * Groups an order's list of Logistics entries with its status, entity name and start and end
 * times.
 */
package com.dy.express.shipper.bean

data class Container(
        val end_time: Long,
        val entity_name: String,
        val list: List<Logistics>,
        val order_status: Int,
        val start_time: Long
)
