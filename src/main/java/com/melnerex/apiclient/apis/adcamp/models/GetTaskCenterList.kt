/*
 * Wraps a list of GetDailyTask2DTO entries under the DailyTasks field.
 */
package com.melnerex.apiclient.apis.adcamp.models

data class GetTaskCenterList(
    val DailyTasks: List<GetDailyTask2DTO>
)
