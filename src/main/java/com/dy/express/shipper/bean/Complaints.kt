/*
 * Holds one complaint label whose isClick flag starts false and, being a var, can be toggled in
 * place.
 */
package com.dy.express.shipper.bean

data class Complaints(
        var label_id: Int,
        var label_name: String,
        var isClick: Boolean = false
)
