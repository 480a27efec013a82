/*
 * Turns a Retrofit response body into T only when its JSON carries res equal to 1, and otherwise
 * throws ApiException. The body is read once into a string and checked with org.json. It is then
 * re-encoded and streamed through Gson's TypeAdapter, so the adapter parses exactly the text that
 * was checked.
 */
package com.dy.express.shipper.http.conver

import com.dy.express.shipper.http.ApiException
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonToken
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Converter
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStreamReader
import kotlin.text.Charsets.UTF_8

class CusGsonResponseBodyConverter<T>(
    private val gson: Gson,
    private val adapter: TypeAdapter<T>
) : Converter<ResponseBody, T> {
    @Throws(IOException::class)
    override fun convert(value: ResponseBody): T? {
        try {
            // string() consumes the body, so everything after this works from resultStr rather
            // than from the stream.
            val resultStr = value.string()
            var jsonObject: JSONObject? = null
            try {
                jsonObject = JSONObject(resultStr)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            val res = jsonObject?.optInt("res")
            // Any response whose res is not 1 becomes an ApiException with the server's code and
            // message instead of being parsed into T; a body that isn't JSON gives code 0 and no message.
            if (res == null || res != 1) {
                val msg = jsonObject?.optString("msg")
                value.close()
                throw ApiException(res ?: 0, msg.orEmpty())
            }
            val contentType = value.contentType()
            // Falls back to UTF-8 when the response has no content type or the content type has no
            // charset parameter.
            val charset = contentType?.charset(UTF_8) ?: UTF_8
            val inputStream = ByteArrayInputStream(resultStr.toByteArray(charset))
            val jsonReader = gson.newJsonReader(
                InputStreamReader(
                    inputStream, charset
                )
            )
            val result = adapter.read(jsonReader)
            // Trailing content after the first JSON value is rejected, so a body holding two
            // objects back to back fails instead of silently dropping the second.
            if (jsonReader.peek() != JsonToken.END_DOCUMENT) {
                throw JsonIOException("JSON document was not fully consumed.")
            }
            return result
        } finally {
            value.close()
        }
    }
}
