/*
 * Holds an all-tasks-completed flag together with the list of NewGuyTaskDTO entries.
 */
package com.melnerex.apiclient.apis.adcamp.models

data class GetNewGuyTaskDTO (
    /**
     * 是否完成所有任务
     */
    val IsAllTasksCompleted: Boolean,

    /**
     * 新人任务
     */
    val NewGuyTasks: List<NewGuyTaskDTO>,
)
