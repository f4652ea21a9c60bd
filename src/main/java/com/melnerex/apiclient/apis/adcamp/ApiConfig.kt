/*
 * Configures this API client by handing its encryption flag, host, base-request factory, network
 * check and response hook to the shared network ApiConfig, passing false for the superclass's
 * second argument, and keeps one default instance in the companion.
 */
package com.melnerex.apiclient.apis.adcamp

import com.melnerex.apiclient.apis.adcamp.models.BaseReq
import com.melnerex.apiclient.apis.adcamp.models.BaseRsp

class ApiConfig(
    isEncrypt: Boolean,
    apiHost: String,
    createBaseReq: () -> BaseReq<Any?>,
    checkNetWork: () -> Boolean,
    responseBodyInterceptor: (BaseRsp<*>) -> Unit
) : app.network.config.ApiConfig(isEncrypt, false, apiHost, createBaseReq, checkNetWork, responseBodyInterceptor) {
    /** This client's name for [enabled]: the app's converters encrypt the requests when it is true. */
    var isEncrypt: Boolean by ::enabled

    companion object {

        /**
         * Default instance: encryption off, empty host, a network check that returns false, and an
         * interceptor that ignores every response.
         */
        val instance: ApiConfig = ApiConfig(
            false,
            "",
            createBaseReq = { BaseReq("", 0, "", "", "", 0, "", "", -1, null) },
            checkNetWork = { false },
            responseBodyInterceptor = { }
        )
    }


}
