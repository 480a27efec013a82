/*
 * Names the four states a load-more footer can be in.
 */
package com.dy.express.shipper.widget.loadview

enum class LoadMoreStatus {
    LOADING, COMPLETED, ERROR, END,
}
