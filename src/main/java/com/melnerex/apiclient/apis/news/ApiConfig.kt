package com.melnerex.apiclient.apis.news

import com.melnerex.apiclient.apis.news.models.BaseReq
import com.melnerex.apiclient.apis.news.models.BaseRsp

/**
 * The properties are var, so changing the shared instance changes it for every reader.
 */
class ApiConfig(
    var isEncrypt: Boolean,

    var apiHost: String,

    var createBaseReq: () -> BaseReq<Any>,

    var checkNetWork: () -> Boolean,

    var responseBodyInterceptor: (BaseRsp<*>) -> Unit,
) {
    companion object {
        /**
         * The defaults have encryption off, a network check that reports false and an interceptor
         * that does nothing. createBaseReq builds a new BaseReq on each call.
         */
        val instance = ApiConfig(
            false,
            "",
            { BaseReq<Any>("", 0, "", "", "", 0, "", "", null) },
            { false },
            { }
        )
    }
}
