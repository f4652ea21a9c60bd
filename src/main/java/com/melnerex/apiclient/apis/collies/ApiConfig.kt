package com.melnerex.apiclient.apis.collies

import com.melnerex.apiclient.apis.collies.models.base.BaseReq
import com.melnerex.apiclient.apis.collies.models.base.BaseRsp

/**
 * Every field is var, so the shared instance can be changed in place, and readers see whatever was
 * set last.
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
        // Default configuration: no encryption, empty host, empty base request, network reported unavailable
        val instance: ApiConfig = ApiConfig(
                false,
                "",
                { BaseReq("", 0, "", "", "", 0, "", "", -1, null) },
                { false },
                { }
        )
    }
}
