package com.dy.express.shipper.http

import java.io.IOException

/**
 * A response whose res is not 1: the server's code and message.
 */
class ApiException(val code: Int, override val message: String) : IOException(message)
