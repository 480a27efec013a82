/*
 * Vehicle option with a load_min to load_max range and a mutable isClick flag, default false.
 */
package com.dy.express.shipper.bean

data class Vehicle(
    var id: Int,
    var load_text: String, //载重描述
    var load_min: Int,
    var load_max: Int,
    var isClick: Boolean = false
) {}
