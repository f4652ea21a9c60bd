package com.melnerex.apiclient.apis.adcamp.models

import com.melnerex.apiclient.apis.adcamp.enums.PrizeCatetory

/**
 * 页面需要的一些状态信息
 * @property Coins Long 当前金币总数
 * @property JoinCount Int 参与金币总计
 * @property DrawCount Int 抽取次数
 * @property DoublecardCount Int 双倍金币卡数量
 * @property IsReadytoPrize Boolean 是否准备好开奖
 * @property PrizeCatetory PrizeCatetory 奖池类别
 * @property PrizeNum Double 奖池奖品数量
 * @property PayGold Int 付费金币
 * @property ResiduePayDrawNum Int 付费抽奖剩余次数
 * @property ExtraPrizeNum Long 额外抽奖机会
 */
data class UserState(
    val Coins: Long,
    val JoinCount: Int,
    val DrawCount: Int,
    val DoublecardCount: Int,
    val IsReadytoPrize: Boolean,
    val PrizeCatetory: PrizeCatetory,
    val PrizeNum: Double,
    val PayGold: Int,
    val ResiduePayDrawNum: Int,
    val ExtraPrizeNum: Long
)
