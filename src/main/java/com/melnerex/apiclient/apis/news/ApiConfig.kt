package com.melnerex.apiclient.apis.news

import com.melnerex.apiclient.apis.news.models.BaseReq
import com.melnerex.apiclient.apis.news.models.BaseRsp

/**
 * The properties are var, so changing the shared instance changes it for every reader.
 */
class ApiConfig(
    isEncrypt: Boolean,

    apiHost: String,

    createBaseReq: () -> BaseReq<Any?>,

    checkNetWork: () -> Boolean,

    responseBodyInterceptor: (BaseRsp<*>) -> Unit,
) : app.network.config.ApiConfig(isEncrypt, false, apiHost, createBaseReq, checkNetWork, responseBodyInterceptor) {
    /** This client's name for [enabled]: the app's converters encrypt the requests when it is true. */
    var isEncrypt: Boolean by ::enabled

    companion object {
        /**
         * The defaults have encryption off, a network check that reports false and an interceptor
         * that does nothing. createBaseReq builds a new BaseReq on each call.
         */
        val instance = ApiConfig(
            false,
            "",
            { BaseReq("", 0, "", "", "", 0, "", "", -1, null) },
            { false },
            { }
        )
    }
}
