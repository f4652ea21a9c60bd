/*
 * Holds a user id and three backup file slots, each paired with its own nullable update time.
 */
package com.melnerex.apiclient.apis.adcamp.models

data class UserMoodaInfoRsp(
    val UserId: Long,
    val BackUpFile1: String?,
    val BackUpFile1UpdatedAt: String?,
    val BackUpFile2: String?,
    val BackUpFile2UpdatedAt: String?,
    val BackUpFile3: String?,
    val BackUpFile3UpdatedAt: String?
)
