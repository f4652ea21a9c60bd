package com.melnerex.apiclient.apis.news.models

/**
 * Selections and answers are flat strings here, unlike the question DTO's lists.
 */
data class AnswerLog(
    val QuestionId: Int,//问题id
    val CategoryId: Int,//分类id
    val QuestionDesc: String?,//题干
    val Selections: String?,//选项
    val RightAnswer: String?,//正确答案
    val YourAnswer: String?,//你的回答
    val CreatedAt: String?,//时间
)
