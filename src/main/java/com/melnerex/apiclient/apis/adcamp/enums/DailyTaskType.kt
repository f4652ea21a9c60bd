package com.melnerex.apiclient.apis.adcamp.enums

/** The type of GetDailyTask2DTO.TaskType. No caller names a value of it, so it lists none. */
enum class DailyTaskType
