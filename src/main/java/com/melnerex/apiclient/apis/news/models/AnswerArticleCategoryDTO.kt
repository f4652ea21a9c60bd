/*
 * One category: nullable icon, name and description; non-null id and counts.
 */
package com.melnerex.apiclient.apis.news.models

data class AnswerArticleCategoryDTO(
    val Id: Int,
    val Icon: String?,
    val Name: String?,
    val Description: String?,
    val QuestionCount: Int,
    val AnswerCount: Int,
)
