/*
 * Returns a diary's moodid, the first key when sorting by mood.
 */
package com.jalvazo.mooda.fragment

import com.jalvazo.db.entity.MoodaDiary

internal object MoodIdSelector : (MoodaDiary) -> Comparable<*>? {
    override fun invoke(diary: MoodaDiary): Comparable<*>? {
        return diary.moodid
    }
}
