/*
 * Read-only logistics entry with a Long creation time, icon, description and title.
 */
package com.dy.express.shipper.bean

data class Logistics(val create_time:Long, val icon:String,
                val logistics_description:String, val logistics_title: String)
