/*
 * Pairs a recommended category list with an answer category list, both non-null.
 */
package com.melnerex.apiclient.apis.news.models

data class AnswerArticleCategoryRsp(
    val RecommendList: List<AnswerArticleCategoryDTO>,
    val AnswerList: List<AnswerArticleCategoryDTO>
)
