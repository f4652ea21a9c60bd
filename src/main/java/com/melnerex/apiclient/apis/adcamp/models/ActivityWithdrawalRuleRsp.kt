/*
 * Holds one task rule for a withdrawal tier; ActivityWithdrawalListRsp carries these in RouleList,
 * each linked back by ActivityWithdrawalId.
 */
package com.melnerex.apiclient.apis.adcamp.models

import com.melnerex.apiclient.apis.adcamp.enums.FinshTaskType

data class ActivityWithdrawalRuleRsp(
    val Id: Long,
    val ActivityWithdrawalId: Long,
    val FinshTaskName: String?,
    val FinshTaskType: FinshTaskType,
    val FinshTaskCount: Int,
    val FinshedTaskCount: Int,
    val DownloadAppIconLink: String?,
    val DownloadAppLink: String?
)
