/*
 * Carries one VIP level as a nullable name, integer level value and integer sort field.
 */
package com.miroto.newapi.cashback.gen.models

data class VipLevelRsp (
    val levelName: String?,
    val levelValue: Int,
    val sort: Int
)
