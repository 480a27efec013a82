/*
 * Pairs an authentication type with its status as two mutable integers.
 */
package com.dy.express.shipper.bean

data class AuthStatusBean(
    var auth_type: Int,
    var auth_status:Int
)
