/*
 * Immutable holder for seven WeChat Pay request strings; even timestamp is text.
 */
package com.dy.express.shipper.bean

data class WxPayBean(
    val appid: String,
    val partnerid: String,
    val noncestr: String,
    val prepayid: String,
    val sign: String,
    val timestamp: String,
    val package_name: String
)
