/*
 * Wraps a single mutable URL string for one banner entry.
 */
package com.dy.express.shipper.bean

data class BannerBean(
    var url:String
)
