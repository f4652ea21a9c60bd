package com.melnerex.apiclient.apis.news.models

/**
 * Answers is a list, so one question may have several correct answers.
 */
data class AnswerArticleQuestionDTO(
    val QuestionId: Int,//问题id
    val CategoryId: Int,//分类id
    val CategoryName: String?,//分类名称
    val Description: String?,//题干
    val Selections: List<Selection>,//选项
    val Answers: List<String>,//正确答案
    val QuestionType: Int,//题目类型
    val ExtraUrl: String?,
    val Width: Int,//宽
    val Height: Int,//高
    val CorrectCount: Int,//做对答案人数
    val WrongCount: Int,//做错答案人数
)
