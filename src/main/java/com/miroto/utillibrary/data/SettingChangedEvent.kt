package com.miroto.utillibrary.data

/** Posted on "setting_change": 4 font, 9 skin or wallpaper; other types are screen-specific. */
data class SettingChangedEvent(val type: Int)
