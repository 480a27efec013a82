/*
 * Pairs a Member with the token_id string that comes with it.
 */
package com.dy.express.shipper.bean

data class UserInfo(
    val member: Member,
    val token_id: String
)
