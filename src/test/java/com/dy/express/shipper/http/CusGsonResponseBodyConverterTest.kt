/*
 * Feeds raw response bodies to CusGsonResponseBodyConverter, which is built with a Gson adapter
 * for BaseResponse<ImageBean>. The tests check how it fails on malformed input: a valid object
 * followed by more JSON must throw, and a page that is not JSON must surface as an ApiException.
 */
package com.dy.express.shipper.http

import com.dy.express.shipper.http.conver.CusGsonResponseBodyConverter
import com.dy.express.shipper.bean.ImageBean
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.reflect.TypeToken
import com.dy.express.shipper.base.BaseResponse
import okhttp3.MediaType
import okhttp3.ResponseBody
import java.io.IOException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CusGsonResponseBodyConverterTest {

    private val gson = Gson()
    private val converter = CusGsonResponseBodyConverter(
        gson, gson.getAdapter(object : TypeToken<BaseResponse<ImageBean>>() {})
    )

    private fun body(json: String) = ResponseBody.create(MediaType.parse("application/json"), json)

    @Test
    fun trailingContentAfterTheBodyFails() {
        try {
            // The first object alone is a complete response. The second object after it must make
            // the conversion throw rather than return the first.
            converter.convert(body("""{"res":1,"msg":"","errorcode":0}{"res":1}"""))
            fail("expected a failure")
        } catch (e: Exception) {
            // Either a JsonIOException or an IOException is accepted, so the test holds whichever
            // one the converter raises for unread trailing data.
            assertTrue(e is JsonIOException || e is IOException)
        }
    }

    @Test
    fun aBodyThatIsNotJsonFailsAsAnApiError() {
        try {
            converter.convert(body("<html>502 Bad Gateway</html>"))
            fail("expected a failure")
        } catch (e: ApiException) {
            // A body that is not JSON at all must become an ApiException with code 0, not a raw
            // parse exception.
            assertEquals(0, e.code)
        }
    }
}
