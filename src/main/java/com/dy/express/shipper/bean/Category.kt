/*
 * Holds one category's display fields plus an isClick flag that defaults to false.
 */
package com.dy.express.shipper.bean

/**
 * isClick is a constructor property, so it also counts in equals and copy.
 */
data class Category(
    var id:Int,
    var name:String,
    var vehicle_load_text:String,
    var vehicle_lwh_text:String,
    var volume:String,
    var is_attr:Int,
    var vehicle_img_url:String,
    var isClick:Boolean = false
)
