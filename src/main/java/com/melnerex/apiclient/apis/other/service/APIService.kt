/*
 * Declares one Retrofit call that fetches a page of videos, emitted as an Observable of a paged
 * response.
 */
package com.melnerex.apiclient.apis.other.service

import com.melnerex.apiclient.apis.other.models.base.BasePageRsp
import com.melnerex.apiclient.apis.other.models.rsp.GetVideosRsp
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface APIService {
    /**
     * The page number and page size are sent as query parameters.
     */
    @GET("/videos")
    fun getVideos(
        @Query("page") page: Int,
        @Query("size") size: Int
    ): Observable<BasePageRsp<GetVideosRsp>>
}
