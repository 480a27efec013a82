/*
 * Wraps one read-only Container; equality and copy come from the data class.
 */
package com.dy.express.shipper.bean

data class LogisticsDetailBean(val container: Container)
