/*
 * Maps a failed call to the exception the user sees: server errors pass through unchanged, parsing
 * and network failures become fixed messages, anything else gives null.
 */
package com.dy.express.shipper.http

import com.google.gson.JsonParseException
import org.json.JSONException
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * Turns a failed call into an exception whose message is shown to the user.
 */
object ExceptionHandle {

    fun handleException(e: Throwable): Throwable? {
        // ApiException and the three socket exceptions are all IOExceptions, so the general
        // IOException branch must stay after them.
        return when (e) {
            is ApiException -> e
            is JsonParseException, is JSONException -> Exception("数据解析异常")
            is ConnectException, is UnknownHostException -> Exception("网络连接失败，请检查网络设置")
            is SocketTimeoutException -> Exception("网络连接超时")
            is IOException -> Exception("网络异常，请检查网络设置")
            else -> null
        }
    }
}
