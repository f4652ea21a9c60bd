/*
 * Reports whether an upgrade is offered or forced, with nullable download link and description.
 */
package com.miroto.newapi.cashback.gen.models

data class UpGradeRsp(
    val isUpGrade: Boolean,
    val isForceUpGrade: Boolean,
    val downloadLink: String?,
    val newVersionNo: Int,
    val newVersionDesc: String?
)
