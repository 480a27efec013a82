package com.dy.express.shipper.bean

/**
 * A freight type of the global config; list holds its sub-types.
 */
data class FreightType(
    var id: Int,
    var name: String,
    var list: List<FreightType>?,
    var isClick: Boolean = false
)
