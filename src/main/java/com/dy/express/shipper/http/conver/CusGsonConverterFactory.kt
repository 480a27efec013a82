/*
 * Supplies Retrofit with Gson-based converters for both directions, and one Gson instance is
 * shared by all of them. For each response type it looks up a TypeAdapter and hands it to
 * CusGsonResponseBodyConverter, which can turn server errors into exceptions. Request types go to
 * CusGsonRequestBodyConverter. The private constructor means instances come only from the
 * companion's create methods.
 */
package com.dy.express.shipper.http.conver

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.Type

/**
 * 自己实现的Gson转换工程类，这样可以自定义错误返回给UI
 */
class CusGsonConverterFactory private constructor(private val gson: Gson) : Converter.Factory() {
    override fun responseBodyConverter(
        type: Type, annotations: Array<Annotation>, retrofit: Retrofit
    ): Converter<ResponseBody, *> {
        val adapter = gson.getAdapter(TypeToken.get(type))
        return CusGsonResponseBodyConverter(gson, adapter)
    }

    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<Annotation>,
        methodAnnotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<*, RequestBody> {
        val adapter = gson.getAdapter(TypeToken.get(type))
        return CusGsonRequestBodyConverter.create(gson, adapter)
    }



    companion object {
        /**
         * A null Gson fails here with NullPointerException, not later when a converter is first
         * requested.
         */
        fun create(gson: Gson?): CusGsonConverterFactory {
            if (gson == null) throw NullPointerException("gson == null")
            return CusGsonConverterFactory(gson)
        }
        fun create(): CusGsonConverterFactory {
            return create(Gson())
        }
    }
}
