/*
 * Groups a user Id with the next share time and the last share count.
 */
package com.melnerex.apiclient.apis.adcamp.models

data class SharedInvitationUrlRecordRsp(
    val UserId: Long,//用户Id
    val NextShareTime: Int,//下次分享时间
    val LastShareCount: Int//上次分享人数
)
