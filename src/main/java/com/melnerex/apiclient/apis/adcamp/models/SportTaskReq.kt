/*
 * Carries one integer task Id with no default, so callers must supply it.
 */
package com.melnerex.apiclient.apis.adcamp.models

data class SportTaskReq(
    val TaskId: Int//任务Id
)
