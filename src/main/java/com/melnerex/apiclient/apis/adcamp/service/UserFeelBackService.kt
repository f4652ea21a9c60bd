/*
 * Binds the user feedback endpoints: adding feedback, reading the unread count, marking an item
 * read, fetching one item's detail and listing items. Each endpoint has Call, Flowable and
 * Observable forms on the same POST path. Most methods here take a typed request object as the
 * body, which the Retrofit converter serializes. The detail and list types come from a separate
 * generated models package and are imported under FeelBack aliases, so the method names and types
 * read alike.
 */
package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.AddFeelBackReq
import com.melnerex.apiclient.apis.adcamp.models.BasePageRsp
import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.FeelBackDetailReq
import com.miroto.newapi.cashback.gen.models.FeedBackDetailRsp as FeelBackDetailRsp
import com.miroto.newapi.cashback.gen.models.FeedBackListReq as FeelBackListReq
import com.miroto.newapi.cashback.gen.models.FeedBackListRsp as FeelBackListRsp
import com.melnerex.apiclient.apis.adcamp.models.FeelBackNotReadCountRsp
import io.reactivex.Flowable
import io.reactivex.Observable
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface UserFeelBackService{

    /**
     * The request object has no default, so every caller must build an AddFeelBackReq. The reply
     * payload is typed Any.
     */
    @POST("/feedback/add")
    fun addFeelBack(@Body body: AddFeelBackReq): Call<BaseRsp<Any>>

    @POST("/feedback/add")
    fun addFeelBackFlowable(@Body body: AddFeelBackReq): Flowable<BaseRsp<Any>>

    @POST("/feedback/add")
    fun addFeelBackObservable(@Body body: AddFeelBackReq): Observable<BaseRsp<Any>>


    /**
     * This is the one endpoint here that takes no request object. Omitting the argument posts an
     * empty string.
     */
    @POST("/feedback/read_count")
    fun getFeelBackNotReadCount(@Body body: String = ""): Call<BaseRsp<FeelBackNotReadCountRsp>>

    @POST("/feedback/read_count")
    fun getFeelBackNotReadCountFlowable(@Body body: String = ""): Flowable<BaseRsp<FeelBackNotReadCountRsp>>

    @POST("/feedback/read_count")
    fun getFeelBackNotReadCountObservable(@Body body: String = ""): Observable<BaseRsp<FeelBackNotReadCountRsp>>


    /**
     * set_read and detail share the FeelBackDetailReq request type, so one request object can mark
     * an item read and then fetch it.
     */
    @POST("/feedback/set_read")
    fun setFeelBackRead(@Body body: FeelBackDetailReq): Call<BaseRsp<Any>>

    @POST("/feedback/set_read")
    fun setFeelBackReadFlowable(@Body body: FeelBackDetailReq): Flowable<BaseRsp<Any>>

    @POST("/feedback/set_read")
    fun setFeelBackReadObservable(@Body body: FeelBackDetailReq): Observable<BaseRsp<Any>>


    @POST("/feedback/detail")
    fun getFeelBackDetail(@Body body: FeelBackDetailReq): Call<BaseRsp<FeelBackDetailRsp>>

    @POST("/feedback/detail")
    fun getFeelBackDetailFlowable(@Body body: FeelBackDetailReq): Flowable<BaseRsp<FeelBackDetailRsp>>

    @POST("/feedback/detail")
    fun getFeelBackDetailObservable(@Body body: FeelBackDetailReq): Observable<BaseRsp<FeelBackDetailRsp>>


    /**
     * The list reply comes wrapped in BasePageRsp instead of BaseRsp, so it is unwrapped through a
     * different type than every other method in this interface.
     */
    @POST("/feedback/list")
    fun getFeelBackList(@Body body: FeelBackListReq): Call<BasePageRsp<FeelBackListRsp>>

    @POST("/feedback/list")
    fun getFeelBackListFlowable(@Body body: FeelBackListReq): Flowable<BasePageRsp<FeelBackListRsp>>

    @POST("/feedback/list")
    fun getFeelBackListObservable(@Body body: FeelBackListReq): Observable<BasePageRsp<FeelBackListRsp>>

}
