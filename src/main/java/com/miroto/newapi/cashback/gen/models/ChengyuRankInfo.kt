/*
 * One ranking entry: nullable name and headUrl strings plus an integer answerNum.
 */
package com.miroto.newapi.cashback.gen.models

data class ChengyuRankInfo (val name: String?, val headUrl: String?, val answerNum: Int)
