/*
 * Pairs an original source string with its uploaded counterpart and flags live photos.
 */
package com.jalvazo.time.data

data class MoodDiaryUploadResource(
    val originalSource: String,
    val uploadSource: String,
    val isLivePhoto: Boolean
)
