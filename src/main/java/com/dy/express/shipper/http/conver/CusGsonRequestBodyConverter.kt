/*
 * Serialises an outgoing value with Gson's TypeAdapter into UTF-8 JSON and wraps the bytes as an
 * application/json RequestBody.
 */
package com.dy.express.shipper.http.conver

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.Buffer
import retrofit2.Converter
import java.io.OutputStreamWriter
import kotlin.text.Charsets.UTF_8

/**
 * Writes a request body as JSON.
 */
class CusGsonRequestBodyConverter<T>(
    private val gson: Gson,
    private val adapter: TypeAdapter<T>
) : Converter<T, RequestBody> {

    override fun convert(value: T): RequestBody {
        val buffer = Buffer()
        val jsonWriter = gson.newJsonWriter(OutputStreamWriter(buffer.outputStream(), UTF_8))
        adapter.write(jsonWriter, value)
        // Closing flushes the OutputStreamWriter into the buffer; reading before this would miss
        // the tail of the JSON.
        jsonWriter.close()
        return RequestBody.create(MEDIA_TYPE, buffer.readByteString())
    }

    companion object {
        private val MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8")

        @Suppress("UNCHECKED_CAST")
        fun create(gson: Gson, adapter: TypeAdapter<*>): Converter<*, RequestBody> {
            // The unchecked cast lets a factory holding an adapter of unknown type build a
            // converter for it.
            return CusGsonRequestBodyConverter(gson, adapter as TypeAdapter<Any?>)
        }
    }
}
