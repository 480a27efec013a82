/*
 * Models a region tree: each Area nests its child areas, with isClick false by default.
 */
package com.dy.express.shipper.bean

data class Area(var id:Int,var parent_id:Int,var name:String,var ad_code:String, var province:String, var city:String, var county:String,
                var initial:String, var child:List<Area>,var isClick:Boolean=false)
