package com.melnerex.apiclient.apis.adcamp.models

/**
 * 墙信息返回
 * @property UserId Long用户id
 * @property AuditType Int审核类型
 * @property CreditScore Int当前总分
 * @property QualifiedCreditScore Int合格分数
 * @property Limit Double 提现上限
 */
data class UserTheWallInfoRsp(
    val UserId: Long,
    val AuditType: Int,
    val CreditScore: Int,
    val QualifiedCreditScore: Int,
    val Limit: Double
)
