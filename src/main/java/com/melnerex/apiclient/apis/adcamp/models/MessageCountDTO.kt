/*
 * Immutable holder of three non-null Int message counts, each kept separately.
 */
package com.melnerex.apiclient.apis.adcamp.models

data class MessageCountDTO(
    val AllMessageCount: Int,
    val SystemMessageCount: Int,
    val ActivityMessageCount: Int
)
