/*
 * Immutable record of a non-null Long id and three nullable strings.
 */
package com.melnerex.apiclient.apis.adcamp.models

data class ApprenticeInfo(
    val UserId:Long,
    val HeadUrl:String? ,
    val NickName:String? ,
    val RegisterTime:String?  ,
)
