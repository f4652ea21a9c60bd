package com.miroto.newapi.cashback.gen.models

/**
 * DownloadLink and NewVersionDesc are nullable, so check them even when IsUpGrade is true.
 */
data class UpGradeRsp(
    val IsUpGrade: Boolean,
    val IsForceUpGrade: Boolean,
    val DownloadLink: String?,
    val NewVersionNo: Int,
    val NewVersionDesc: String?
)
