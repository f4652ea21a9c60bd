package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BasePageRsp
import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.GetMessageReq
import com.melnerex.apiclient.apis.adcamp.models.MessageCountDTO
import com.melnerex.apiclient.apis.adcamp.models.MessageDTO
import com.melnerex.apiclient.apis.adcamp.models.QuickGetMessageReq
import io.reactivex.Flowable
import io.reactivex.Observable
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Each endpoint is declared three times, as Call, Flowable and Observable, on the same path; the
 * Rx forms need an RxJava call adapter on the Retrofit instance. The getMessageNum variants
 * default their body to an empty string, so MessageApi calls them with no argument.
 */
interface  MessageService {
	/**
	 * 获取所有消息
	 * @param req 获取消息参数
	 * @return 消息数据
	 */
	@POST("/msg")
	fun getMessage(@Body req: GetMessageReq): Call<BasePageRsp<MessageDTO>>

	/**
	 * 获取所有消息
	 * @param req 获取消息参数
	 * @return 消息数据
	 */
	@POST("/msg")
	fun getMessageFlowable(@Body req: GetMessageReq): Flowable<BasePageRsp<MessageDTO>>

	/**
	 * @return 消息数量
	 */
	@POST("/msg/no")
	fun getMessageNum(@Body no: String = ""): Call<BaseRsp<MessageCountDTO>>

	/**
	 * @return 消息数量
	 */
	@POST("/msg/no")
	fun getMessageNumFlowable(@Body no: String = ""): Flowable<BaseRsp<MessageCountDTO>>

	/**
	 * 获取消息
	 * @param req 获取消息参数
	 */
	@POST("/msg/quick")
	fun quickGetMessage(@Body req: QuickGetMessageReq) : Call<BaseRsp<List<MessageDTO>>>

	/**
	 * 获取消息
	 * @param req 获取消息参数
	 */
	@POST("/msg/quick")
	fun quickGetMessageFlowable(@Body req: QuickGetMessageReq) : Flowable<BaseRsp<List<MessageDTO>>>

	/**
	 * 获取所有消息
	 * @param req 获取消息参数
	 * @return 消息数据
	 */
	@POST("/msg")
	fun getMessageObservable(@Body req: GetMessageReq): Observable<BasePageRsp<MessageDTO>>

	/**
	 * @return 消息数量
	 */
	@POST("/msg/no")
	fun getMessageNumObservable(@Body no: String = ""): Observable<BaseRsp<MessageCountDTO>>

	/**
	 * 获取消息
	 * @param req 获取消息参数
	 */
	@POST("/msg/quick")
	fun quickGetMessageObservable(@Body req: QuickGetMessageReq) : Observable<BaseRsp<List<MessageDTO>>>

}
