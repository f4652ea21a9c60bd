/*
 * Lists the 160 sticker resource names for tab 9 and builds a MoodSticker for each one not already
 * stored, giving each a fresh id.
 */
package com.jalvazo.mooda.data

import com.jalvazo.db.entity.MoodSticker
import java.util.Locale

object Sticker2026Data {
    const val STICKER_TAB = 9

    val resourceNames = (1..160).map {
        String.format(Locale.ROOT, "sticker_202609%03d", it)
    }

    fun missingStickers(existing: List<MoodSticker>, startId: Long): List<MoodSticker> {
        val existedNames = existing
            .filter { it.type == STICKER_TAB && it.storageType == 0 }
            .map { it.resName.removePrefix("file:///android_res/drawable/").removeSuffix(".png") }
            .toSet()
        val usedIds = existing.map { it.id }.toMutableSet()
        return resourceNames.mapIndexedNotNull { index, resName ->
            if (resName in existedNames) return@mapIndexedNotNull null
            // The id starts at startId plus the name's index and steps past any taken id. For
            // example, startId 100 at index 2 with 102 and 103 taken gives 104.
            var id = startId + index
            while (id in usedIds) id++
            usedIds.add(id)
            MoodSticker(id, resName, 0, false, STICKER_TAB, index, false)
        }
    }
}
