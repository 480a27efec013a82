package com.dy.express.shipper.bean

/**
 * 关于我们 数据
 */
data class AboutOursBean(
    val app_version: String,
    val banner_img_url: String,
    val company_address: String,
    val company_contact_tel: String,
    val company_name: String,
    val create_time: Long,
    val id: String,
    val system_version: String,
    val update_time: Long
)
