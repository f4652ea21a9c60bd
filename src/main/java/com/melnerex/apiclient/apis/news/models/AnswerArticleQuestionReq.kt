/*
 * Request body pairing a user id with a question category id.
 */
package com.melnerex.apiclient.apis.news.models

data class AnswerArticleQuestionReq(
    val UserId: Long,
    val CategoryId: Int
)
