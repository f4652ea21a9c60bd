/*
 * Declares the Retrofit client for user feedback: submitting it, listing it in pages, counting
 * unread items, marking items read, and reading one item's detail.
 */
package com.miroto.newapi.cashback.gen.service

import com.miroto.newapi.cashback.gen.models.AddFeelBackReq
import com.miroto.newapi.cashback.gen.models.BasePageRsp
import com.miroto.newapi.cashback.gen.models.BaseRsp
import com.miroto.newapi.cashback.gen.models.FeedBackDetailReq
import com.miroto.newapi.cashback.gen.models.FeedBackDetailRsp
import com.miroto.newapi.cashback.gen.models.FeedBackListReq
import com.miroto.newapi.cashback.gen.models.FeedBackListRsp
import com.miroto.newapi.cashback.gen.models.FeedBackNotReadCountRsp
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * setFeedBackRead and getFeedBackDetail take the same FeedBackDetailReq, so the request built to
 * open an item can also mark it read. The list is the only paged call and comes back in
 * BasePageRsp; the others use BaseRsp. getFeedBackNotReadCount sends a default empty body, so
 * callers can omit the argument.
 */
interface ClassicFeedbackService {
    /**
     * add
     * 功能描述: 添加反馈信息
     */
    @POST("/feedback/add")
    fun addFeedBack(@Body addFeedBackReq: AddFeelBackReq): Observable<BaseRsp<Any>>

    /**
     * list
     * 功能描述: 分页获取反馈信息
     */
    @POST("/feedback/list")
    fun getFeedBackList(@Body feedBackListReq: FeedBackListReq): Observable<BasePageRsp<FeedBackListRsp>>

    /**
     * read_count
     * 功能描述: 获取用户未读数量
     */
    @POST("/feedback/read_count")
    fun getFeedBackNotReadCount(@Body body: String = ""):
            Observable<BaseRsp<FeedBackNotReadCountRsp>>

    /**
     * set_read
     * 功能描述: 设置反馈已读
     */
    @POST("/feedback/set_read")
    fun setFeedBackRead(@Body unreadIdListReq: FeedBackDetailReq): Observable<BaseRsp<Any>>

    /**
     * detail
     * 功能描述: 获取用户反馈详情
     */
    @POST("/feedback/detail")
    fun getFeedBackDetail(@Body feedBackDetailReq: FeedBackDetailReq):
            Observable<BaseRsp<FeedBackDetailRsp>>

}
