/*
 * Paged request for a user's answer log, given page number and size.
 */
package com.melnerex.apiclient.apis.news.models

data class AnswerQuesionLogReq(
    val UserId: Long,
    val PageNum: Int,
    val PageSize: Int
)
