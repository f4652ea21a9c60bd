package com.jalvazo.mooda.data

import com.jalvazo.db.entity.MoodaDiary

/** Posted on "edit_success" after a diary is saved from the editor. */
data class EditSuccessEvent(val diary: MoodaDiary?)

/** Posted on "empty_mood_click" when an empty day of the month grid is tapped. */
data class EmptyMoodClickEvent(val moodDay: Long)

/** Posted on "upload_fail" when a sync of the diaries fails. */
data class UploadFailedEvent(val isUserClickSyncBtn: Boolean)
