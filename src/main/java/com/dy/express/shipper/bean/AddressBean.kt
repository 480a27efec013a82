package com.dy.express.shipper.bean

/**
 * 地址 信息
 */
data class AddressBean(
    var name: String,
    var address: String,
    var mobile: String
)
