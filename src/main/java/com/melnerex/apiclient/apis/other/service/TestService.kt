/*
 * Declares three Retrofit calls to the same root path that differ only in how the String body is
 * delivered: as a Call, a Flowable or an Observable.
 */
package com.melnerex.apiclient.apis.other.service

import io.reactivex.Flowable
import io.reactivex.Observable
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Headers

interface TestService {
    /**
     * Each call sends a real_url header whose value is a full URL.
     */
    @GET("/")
    @Headers("real_url:http://www.baidu.com")
    fun getBaidu(): Call<String>

    @GET("/")
    @Headers("real_url:http://www.baidu.com")
    fun getFlowableBaidu() : Flowable<String>

    @GET("/")
    @Headers("real_url:http://www.baidu.com")
    fun getObservableBaidu() : Observable<String>
}
