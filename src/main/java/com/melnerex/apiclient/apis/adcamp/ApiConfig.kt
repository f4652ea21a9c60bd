package com.melnerex.apiclient.apis.adcamp

import com.melnerex.apiclient.apis.adcamp.models.BaseReq
import com.melnerex.apiclient.apis.adcamp.models.BaseRsp

class ApiConfig(
    var isEncrypt: Boolean,
    var apiHost: String,
    var createBaseReq: () -> BaseReq<Any>,
    var checkNetWork: () -> Boolean,
    var responseBodyInterceptor: (BaseRsp<*>) -> Unit
) {
    companion object {

        /**
         * Shared defaults: no encryption, empty host, network reported unavailable. Fields are
         * reassignable.
         */
        val instance: ApiConfig = ApiConfig(
            false,
            "",
            createBaseReq = { BaseReq("", 0, "", "", "", 0, "", "", null) },
            checkNetWork = { false },
            responseBodyInterceptor = { }
        )
    }


}
