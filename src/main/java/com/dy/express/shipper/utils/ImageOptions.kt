/*
 * Holds per-call image settings that ImageUtil turns into Glide RequestOptions.
 */
package com.dy.express.shipper.utils

class ImageOptions {
    var error = 0
    var placeholder = 0
    /**
     * Only values above 0 add rounded corners.
     */
    var cornersRadius = 0
    var circleCrop = false
    var fallback = 0
}
