package com.melnerex.apiclient.apis.adcamp.models

/**
 * 双倍开盒结果
 */
data class DoubleOpenBoxRsp(
    /**
   *双倍的金币
   */
    val Coin: Int,

)
