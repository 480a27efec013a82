/*
 * Pairs two required, mutable image URL strings.
 */
package com.dy.express.shipper.bean

data class ImageBean(var img_url:String, var img_real_url:String)
