/*
 * Orders MoodaDiary items by ascending id, the chronological order loadMonth uses.
 */
package com.jalvazo.mooda.fragment

import com.jalvazo.db.entity.MoodaDiary

class DiaryIdComparator : Comparator<MoodaDiary> {
    override fun compare(o1: MoodaDiary, o2: MoodaDiary): Int {
        return o1.id.compareTo(o2.id)
    }
}
