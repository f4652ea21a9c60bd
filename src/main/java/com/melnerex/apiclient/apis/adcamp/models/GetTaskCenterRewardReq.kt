/*
 * Carries a single Long task id as a request value.
 */
package com.melnerex.apiclient.apis.adcamp.models

data class GetTaskCenterRewardReq(val TaskId: Long)
