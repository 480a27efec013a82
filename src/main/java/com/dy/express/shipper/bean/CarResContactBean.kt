package com.dy.express.shipper.bean

/**
 * 车货匹配-联系方式
 */
data class CarResContactBean(
    //联系人
    var user_name:String,
    //联系方式
    var bind_mobile:String
)
