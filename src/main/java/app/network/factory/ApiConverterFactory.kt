/*
 * Supplies Retrofit's body converters for every type. Each request body goes through
 * EncryptRequestBodyConverter, whatever its declared type. Each response goes through
 * DecryptResponseBodyConverter with a Gson adapter for the declared type. One Gson from
 * GsonFactory is shared by both, and because neither method returns null, converter factories
 * added after this one are never consulted for bodies.
 */
package app.network.factory

import app.network.body.DecryptResponseBodyConverter
import app.network.body.EncryptRequestBodyConverter
import app.network.config.ApiConfig
import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.reflect.TypeToken
import com.miroto.newapi.infrastructure.GsonFactory
import java.lang.reflect.Type
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

/**
 * 数据加密工厂
 *
 *
 * 重写responseBodyConverter()和requestBodyConverter()方法
 * 对相应的返回和提交数据进行数据转换和加密
 */
class ApiConverterFactory
private constructor(
        private val apiConfig: ApiConfig,
        private val gson: Gson) : Converter.Factory() {
    companion object {
        @JvmStatic
        fun create(
            apiConfig: ApiConfig
        ): Converter
            .Factory {
            return ApiConverterFactory(
                apiConfig,
                GsonFactory
                    .create()
            )
        }
    }
    // The type and annotations are ignored, since the value is always serialised inside the
    // BaseReq envelope.
    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<Annotation>,
        methodAnnotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<*, RequestBody> {
        return EncryptRequestBodyConverter<Any>(
            apiConfig,
            gson
        )
    }

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *> {
        // getAdapter returns Gson's adapter for the exact declared type, e.g. BaseRsp<User>, so
        // generic arguments are kept when parsing.
        @Suppress("UNCHECKED_CAST")
        return DecryptResponseBodyConverter<Any>(
            apiConfig,
            gson.getAdapter(
                TypeToken.get(
                    type
                )
            )!! as TypeAdapter<Any>
        )
    }

}
