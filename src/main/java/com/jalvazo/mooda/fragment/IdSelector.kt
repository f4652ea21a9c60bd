/*
 * Returns a diary's id, the tie-break key after MoodIdSelector.
 */
package com.jalvazo.mooda.fragment

import com.jalvazo.db.entity.MoodaDiary

internal object IdSelector : (MoodaDiary) -> Comparable<*>? {
    override fun invoke(diary: MoodaDiary): Comparable<*>? {
        return diary.id
    }
}
