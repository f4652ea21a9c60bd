/*
 * Declares the app-setting endpoints as a Retrofit interface: the full response-code table, global
 * app settings, static page addresses and the pop-up ad. Every path is a POST exposed three ways,
 * as Observable, Flowable and Call, with each reply wrapped in BaseRsp. Only the pop-up request
 * needs a body model; the others default their String body to empty.
 */
package com.melnerex.apiclient.apis.adcamp.service

import com.miroto.newapi.cashback.gen.models.AppGlobalSettingDTO
import com.melnerex.apiclient.apis.adcamp.models.AppStaticPageDTO
import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.GetPopupWindowReq
import com.melnerex.apiclient.apis.adcamp.models.PopupWindowRsp

import io.reactivex.Flowable
import io.reactivex.Observable

import java.util.Dictionary

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * These methods only describe requests. A Retrofit instance must create the implementation before
 * any of them can be called.
 */
interface AppSettingService {
    /**
         * 获取所有的错误码信息
         * 获取所有的错误码信息
         * @param body  (required)
         * @return [BaseRsp<Dictionary<String, String>>]
    */
    @POST("/app/all_rsp_code")
    fun getAllRspCodeObservable(@Body body:String = ""): Observable<BaseRsp<Dictionary<String, String>>>

    /**
     * The payload is a java.util.Dictionary with String keys and values, so lookups go through its
     * get method.
     */
    @POST("/app/all_rsp_code")
    fun getAllRspCodeFlowable(@Body body:String = ""): Flowable<BaseRsp<Dictionary<String, String>>>

    /**
     * This is the Call form of the response-code request.
     */
    @POST("/app/all_rsp_code")
    fun getAllRspCode(@Body body:String = ""): Call<BaseRsp<Dictionary<String, String>>>
    /**
         * 获取app全局信息
         * 获取app全局信息
         * @param body  (required)
         * @return [BaseRsp<AppGlobalSettingDTO>]
    */
    @POST("/app/report")
    fun getAppGlobalSettingObservable(@Body body:String = ""): Observable<BaseRsp<AppGlobalSettingDTO>>

    /**
     * Posts to /app/report and parses the reply as AppGlobalSettingDTO, which comes from a
     * separate models package.
     */
    @POST("/app/report")
    fun getAppGlobalSettingFlowable(@Body body:String = ""): Flowable<BaseRsp<AppGlobalSettingDTO>>

    /**
     * The Call form uses the same /app/report path.
     */
    @POST("/app/report")
    fun getAppGlobalSetting(@Body body:String = ""): Call<BaseRsp<AppGlobalSettingDTO>>
    /**
         * 获取app静网页地址
         * 获取app静网页地址
         * @param body  (required)
         * @return [BaseRsp<List<AppStaticPageDTO>>]
    */
    @POST("/app/static_page")
    fun getAppStaticPageObservable(@Body body:String = ""): Observable<BaseRsp<List<AppStaticPageDTO>>>

    /**
     * The reply holds a List of AppStaticPageDTO, which may be empty.
     */
    @POST("/app/static_page")
    fun getAppStaticPageFlowable(@Body body:String = ""): Flowable<BaseRsp<List<AppStaticPageDTO>>>

    /**
     * This is the Call form of the static page request.
     */
    @POST("/app/static_page")
    fun getAppStaticPage(@Body body:String = ""): Call<BaseRsp<List<AppStaticPageDTO>>>
    /**
         * 获取弹窗广告
         * 获取弹窗广告
         * @param body  (required)
         * @return [BaseRsp<PopupWindowRsp>]
    */
    @POST("/app/pop_up_ad")
    fun getPopupWindowV2Observable(@Body body:GetPopupWindowReq): Observable<BaseRsp<PopupWindowRsp>>

    /**
     * Unlike the other app-setting methods, this one requires a GetPopupWindowReq body.
     */
    @POST("/app/pop_up_ad")
    fun getPopupWindowV2Flowable(@Body body:GetPopupWindowReq): Flowable<BaseRsp<PopupWindowRsp>>

    /**
     * This is the Call form of the pop-up ad request.
     */
    @POST("/app/pop_up_ad")
    fun getPopupWindowV2(@Body body:GetPopupWindowReq): Call<BaseRsp<PopupWindowRsp>>
}
