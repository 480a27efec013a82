/*
 * Pairs an id and name with a mutable isClick flag, false by default.
 */
package com.dy.express.shipper.bean

data class Attribute(var id:Int,var name:String,var isClick:Boolean=false)
