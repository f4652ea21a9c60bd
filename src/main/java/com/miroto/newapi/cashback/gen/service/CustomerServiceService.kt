package com.miroto.newapi.cashback.gen.service

import com.miroto.newapi.cashback.gen.models.BasePageRsp
import com.miroto.newapi.cashback.gen.models.BaseRsp
import com.miroto.newapi.cashback.gen.models.CreateFeedbackReplyReq
import com.miroto.newapi.cashback.gen.models.CreateFeedbackReq
import com.miroto.newapi.cashback.gen.models.FeedbackItem
import com.miroto.newapi.cashback.gen.models.FeedbackReplyItem
import com.miroto.newapi.cashback.gen.models.GetFeedbackListReq
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 客服工单: feedback by FAQ type, its paged list, and the replies of one feedback.
 */
interface CustomerServiceService {
    /**
     * 功能描述: 创建工单
     */
    @POST("/cs/feedback_create")
    fun createFeedback(@Body reqData: CreateFeedbackReq): Observable<BaseRsp<Any>>

    /**
     * 功能描述: 回复工单
     */
    @POST("/cs/feedback_reply")
    fun createFeedbackReply(@Body reqData: CreateFeedbackReplyReq): Observable<BaseRsp<Any>>

    /**
     * 功能描述: 分页获取工单
     */
    @POST("/cs/feedback_list")
    fun getFeedbackList(@Body reqData: GetFeedbackListReq): Observable<BasePageRsp<FeedbackItem>>

    /**
     * 功能描述: 获取工单的回复, body is the feedback id
     */
    @POST("/cs/feedback_replies")
    fun getFeedbackReplies(@Body feedbackId: Long): Observable<BaseRsp<List<FeedbackReplyItem>>>
}
