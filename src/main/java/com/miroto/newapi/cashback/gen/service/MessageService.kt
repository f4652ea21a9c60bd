/*
 * Declares the Retrofit client for user messages: a paged list, marking every message read, and a
 * check for unread ones.
 */
package com.miroto.newapi.cashback.gen.service

import com.miroto.newapi.cashback.gen.models.BasePageRsp
import com.miroto.newapi.cashback.gen.models.BaseRsp
import com.miroto.newapi.cashback.gen.models.GetUserMessagesReq
import com.miroto.newapi.cashback.gen.models.UserMessage
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * setUserMessagesRead marks all messages read in one call and takes no selection.
 * checkUserMessagesUnread returns only a Boolean, so an unread indicator can be set without
 * loading the paged list. Both default their body to empty.
 */
interface MessageService {
    /**
     * 功能描述: 分页获取用户消息
     */
    @POST("/msg/list")
    fun getUserMessages(@Body reqData: GetUserMessagesReq): Observable<BasePageRsp<UserMessage>>

    /**
     * 功能描述: 一键设置消息已读
     */
    @POST("/msg/set_read")
    fun setUserMessagesRead(@Body reqData: String = ""): Observable<BaseRsp<Any>>

    /**
     * 功能描述: 是否存在未读消息
     */
    @POST("/msg/unread_check")
    fun checkUserMessagesUnread(@Body reqData: String = ""): Observable<BaseRsp<Boolean>>


}
