/*
 * App-wide values: a fixed track-service id and a mutable, process-wide payment-origin page.
 */
package com.dy.express.shipper.common

object Constant {
    /** the track service's id for the vehicles' history tracks */
    const val BD_SERVICE_ID: Long = 225000

    /** the page that started a WeChat payment: 0 waybill detail, 1 unpaid list, 2 all list */
    var WX_PAY_PAGE: Int = 0
}
