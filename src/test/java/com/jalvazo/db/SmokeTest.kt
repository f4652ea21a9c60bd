/*
 * Checks under Robolectric that the app's name string resolves and that Material and Compose views
 * can be built on a Material3-themed context.
 */
package com.jalvazo.db

import android.view.ContextThemeWrapper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SmokeTest {
    @Test
    fun resources() {
        val app = RuntimeEnvironment.getApplication()
        assertEquals("Diary", app.getString(com.jalvazo.diary.R.string.app_name))
        // Wrapping the application in a Material3 theme gives the views below a theme to be built
        // against.
        val ctx = ContextThemeWrapper(app, com.google.android.material.R.style.Theme_Material3_DayNight)
        com.google.android.material.button.MaterialButton(ctx)
        androidx.compose.ui.platform.ComposeView(ctx)
    }
}
