/*
 * An OkHttp interceptor that turns network outages and unsuccessful HTTP replies into HTTP 200
 * responses whose JSON body is a failed BaseRsp with a code and message. It first asks
 * apiConfig.checkNetWork; if that returns false it builds a response itself and never calls
 * chain.proceed. Otherwise it proceeds and rewrites only replies whose status falls outside
 * 200..299.
 */
package com.miroto.newapi.cashback.interceptor

import app.network.config.ApiConfig
import com.miroto.newapi.cashback.gen.enums.BaseRspCode
import com.miroto.newapi.cashback.gen.models.BaseRsp
import com.miroto.newapi.infrastructure.toJson
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody

/**
 * 用于拦截网络请求的异常代码
 */
class NetWorkErrorInterceptor : Interceptor {

    private val apiConfig: ApiConfig

    constructor(apiConfig: ApiConfig) {
        this.apiConfig = apiConfig
    }

    private val jsonMediaType = "application/json;charset=utf-8"

    private fun createErrorBaseRspContent(code: BaseRspCode, message: String): String {
        // The failed BaseRsp has an empty rspTime, an empty sixth argument and a null payload, and
        // is serialized through the reified toJson extension.
        val rsp = BaseRsp<Any>(code = code.value, msg = message, isSuccess = false, rspTime = "", "", null)
        return rsp.toJson()
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        // 判断网络是否可用
        if (!apiConfig.checkNetWork.invoke()) {
            // OkHttp's Response.Builder needs the request, protocol, code and message before
            // build() succeeds, so all four are set here.
            return Response.Builder()
                .code(200) // 错误信息由body中的BaseRsp携带
                .protocol(Protocol.HTTP_2)
                .message("Network is not available")
                .body(
                    ResponseBody.create(
                        jsonMediaType.toMediaTypeOrNull(),
                        createErrorBaseRspContent(
                            BaseRspCode.NetWorkUnavailable,
                            "网络不可用"
                        )
                    )
                )
                .request(chain.request())
                .build()
        }

        /**
         * 继续请求；请求失败时把状态码换成200，并把错误信息作为BaseRsp放进body返回
         */
        var response = chain.proceed(chain.request())
        if (!response.isSuccessful) {
            val newMessage: String
            // Every unsuccessful code gets BaseRspCode.NotFound and only the message varies, e.g.
            // 503 becomes "503其他错误码".
            newMessage = when (response.code) {
                404 -> createErrorBaseRspContent(BaseRspCode.NotFound, "404服务器未找到")
                500 -> createErrorBaseRspContent(BaseRspCode.NotFound, "500服务器异常")
                502 -> createErrorBaseRspContent(BaseRspCode.NotFound, "502服务器网关错误")
                else -> createErrorBaseRspContent(
                    BaseRspCode.NotFound,
                    "${response.code}其他错误码"
                )
            }

            // The original body is closed before it is replaced, which frees the underlying
            // connection.
            response.body?.close()
            // newBuilder keeps the original request and headers; only the code and body change.
            response = response.newBuilder()
                .code(200)
                .body(ResponseBody.create(jsonMediaType.toMediaTypeOrNull(), newMessage))
                .build()
        }
        return response
    }
}
