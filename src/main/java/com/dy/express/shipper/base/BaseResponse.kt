/*
 * Gson fills this through the no-arg constructor, so absent fields keep these defaults and data
 * may stay null.
 */
package com.dy.express.shipper.base

/**
 * The backend's envelope: res 1 with errorcode 0 is a success, data holds the payload.
 */
class BaseResponse<T> {
    var res: Int = 0
    var msg: String = ""
    var errorcode: Int = 0
    var data: T? = null
}
