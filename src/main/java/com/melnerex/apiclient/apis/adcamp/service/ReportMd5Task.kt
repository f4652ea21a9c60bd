package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import retrofit2.awaitResponse

/**
 * 上报MD5
 */
suspend fun reportMd5Task(md5:String):BaseRsp<Any?>{
    // awaitResponse() suspends without blocking; a non-2xx reply gives null body and !! throws.
    return AccountApi.accountService.reportMD5(md5).awaitResponse().body()!!
}
