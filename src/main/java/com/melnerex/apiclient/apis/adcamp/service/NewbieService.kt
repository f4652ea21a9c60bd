/*
 * Declares Retrofit bindings for four newbie endpoints, each offered three ways over one POST
 * path: a Retrofit Call to execute or enqueue, and RxJava 2 Flowable and Observable forms. The
 * interface keeps no state. The Rx forms work only if the Retrofit instance has an RxJava 2 call
 * adapter registered.
 */
package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.NoviceUserTaskDTO
import io.reactivex.Flowable
import io.reactivex.Observable
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface NewbieService{

    /**
     * Each path starts with a slash, so Retrofit resolves it against the host root and ignores any
     * path segment in the base URL. A returned Call runs once, so clone it to retry.
     */
    @POST("/newbie/missions")
    fun getNewbieTask(@Body body: String = ""): Call<BaseRsp<List<NoviceUserTaskDTO>>>

    @POST("/newbie/missions")
    fun getNewbieTaskFlowable(@Body body: String = ""): Flowable<BaseRsp<List<NoviceUserTaskDTO>>>

    @POST("/newbie/missions")
    fun getNewbieTaskObservable(@Body body: String = ""): Observable<BaseRsp<List<NoviceUserTaskDTO>>>


    @POST("/newbie/read_strategy")
    fun browseStrategy(@Body body: String = ""): Call<BaseRsp<Any>>

    @POST("/newbie/read_strategy")
    fun browseStrategyFlowable(@Body body: String = ""): Flowable<BaseRsp<Any>>

    @POST("/newbie/read_strategy")
    fun browseStrategyObservable(@Body body: String = ""): Observable<BaseRsp<Any>>


    @POST("/newbie/share")
    fun invitationShare(@Body body: String = ""): Call<BaseRsp<Any>>

    @POST("/newbie/share")
    fun invitationShareFlowable(@Body body: String = ""): Flowable<BaseRsp<Any>>

    @POST("/newbie/share")
    fun invitationShareObservable(@Body body: String = ""): Observable<BaseRsp<Any>>


    @POST("/newbie/is_read_strategy")
    fun isBrowseStrategy(@Body body: String = ""): Call<BaseRsp<Any>>

    @POST("/newbie/is_read_strategy")
    fun isBrowseStrategyFlowable(@Body body: String = ""): Flowable<BaseRsp<Any>>

    @POST("/newbie/is_read_strategy")
    fun isBrowseStrategyObservable(@Body body: String = ""): Observable<BaseRsp<Any>>
}
