/*
 * Paged request for one user's answer-article categories, with a load-more flag.
 */
package com.melnerex.apiclient.apis.news.models

data class AnswerArticleCategoryReq(
    val UserId: Long,
    val IsLoadMore: Boolean,
    val PageNum: Int,
    val PageSize: Int
)
