package com.melnerex.apiclient.apis.collies

import com.melnerex.apiclient.apis.collies.models.base.BaseReq
import com.melnerex.apiclient.apis.collies.models.base.BaseRsp

/**
 * Every field is var, so the shared instance can be changed in place, and readers see whatever was
 * set last.
 */
class ApiConfig(
        var isEncrypt: Boolean,
        var apiHost: String,
        var createBaseReq: () -> BaseReq<Any>,
        var checkNetWork: () -> Boolean,
        var responseBodyInterceptor: (BaseRsp<*>) -> Unit,
) {
    companion object {
        // Default configuration: no encryption, empty host, empty base request, network reported unavailable
        val instance: ApiConfig = ApiConfig(
                false,
                "",
                { BaseReq("", "", 0, "", "", "", "", "", null) },
                { false },
                { }
        )
    }
}
