package com.jalvazo.diary.activity

/** The tabs of MyLivePhotoActivity: live photos of the album, then those the diary rows hold. */
internal enum class LivePhotoTab(val title: String) {
    Album("相册"),
    MoodDiary("心情"),
    Memo("便签"),
    Note("日记")
}
