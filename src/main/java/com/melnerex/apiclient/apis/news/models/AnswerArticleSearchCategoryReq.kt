/*
 * Paged category search request whose nullable KeyWord may be left out.
 */
package com.melnerex.apiclient.apis.news.models

data class AnswerArticleSearchCategoryReq(
    val KeyWord: String?,//搜索关键词,可以不传
    val PageNum: Int,
    val PageSize: Int
)
