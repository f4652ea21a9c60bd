/*
 * Records one user's answer to a question, with options and answers sent as strings.
 */
package com.melnerex.apiclient.apis.news.models

data class AnswerQuestionsReq(
    val UserId: Long,
    val CategoryId: Int,
    val QuestionId: Int,
    val QuestionDesc: String?,
    val Selections: String?,
    val RightAnswer: String?,
    val YourAnswer: String?,
)
