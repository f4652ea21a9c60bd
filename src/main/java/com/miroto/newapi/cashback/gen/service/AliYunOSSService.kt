/*
 * Declares a one-call Retrofit client that fetches an authorization token for Aliyun OSS access.
 */
package com.miroto.newapi.cashback.gen.service

import com.miroto.newapi.cashback.gen.models.AliYunOssTokenRsp
import com.miroto.newapi.cashback.gen.models.BaseRsp
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * This path sits under /api, unlike the paths of the other services here; the default empty body
 * lets callers omit the argument.
 */
interface AliYunOSSService {
    /**
     * oss/token
     * 功能描述: 获取oss授权token
     */
    @POST("/api/oss/token")
    fun getAliYunOssToken(@Body body: String = ""): Observable<BaseRsp<AliYunOssTokenRsp>>

}
