/*
 * Holds one app version record as read-only properties, with update notes kept as a list of
 * strings.
 */
package com.dy.express.shipper.bean

import java.util.ArrayList

data class AppVersionBean(val id:Int,val app_type: Int, val version:String,val version_code:Long,val version_update_detail:ArrayList<String>,val version_update_type:Int,
    val package_url:String,val platform_type:String,val remark:String,val create_time:Long,val update_time:Long)
