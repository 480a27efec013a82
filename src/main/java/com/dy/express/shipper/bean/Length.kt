/*
 * Holds an id and length text, with isClick defaulting to false.
 */
package com.dy.express.shipper.bean

data class Length(var id:Int,
                  var len:String,
                  var isClick:Boolean = false)
