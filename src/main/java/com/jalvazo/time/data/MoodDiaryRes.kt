/*
 * Pairs one MoodaDiary record with its list of upload resources.
 */
package com.jalvazo.time.data

import com.jalvazo.db.entity.MoodaDiary

data class MoodDiaryRes(
    val moodaDiary: MoodaDiary,
    val resList: List<MoodDiaryUploadResource>
)
