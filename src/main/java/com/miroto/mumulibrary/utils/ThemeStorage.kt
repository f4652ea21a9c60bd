package com.miroto.mumulibrary.utils

import android.content.Context

/** Remembers the style resource id of the theme the user picked. */
class ThemeStorage(context: Context) {
    // The application context is null while the Application itself attaches (App.attachBaseContext).
    private val prefs = (context.applicationContext ?: context).getSharedPreferences("theme_storage", Context.MODE_PRIVATE)

    /** 0 when no theme was saved. */
    fun getThemeId(): Int = prefs.getInt("theme_id", 0)

    fun setThemeId(themeId: Int) {
        prefs.edit().putInt("theme_id", themeId).apply()
    }
}
