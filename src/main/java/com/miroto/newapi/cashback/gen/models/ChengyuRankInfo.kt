package com.miroto.newapi.cashback.gen.models

/**
 * Name and HeadUrl may be null; AnswerNum is always present.
 */
data class ChengyuRankInfo (val Name: String?, val HeadUrl: String?, val AnswerNum: Int)
