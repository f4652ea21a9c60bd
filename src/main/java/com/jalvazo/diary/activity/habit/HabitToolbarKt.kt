/*
 * Sets up the habit toolbar in an activity. setupHabitToolbar fills the title view, then either
 * wires the navigation button to onBack (falling back to finish()) or removes it. It then whitens
 * the icons, applies insets to the container and returns the toolbar. tintToolbarIcons turns the
 * title, navigation, overflow and menu icons white.
 */
package com.jalvazo.diary.activity.habit

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.google.android.material.appbar.MaterialToolbar
import com.jalvazo.diary.R
import com.jalvazo.diary.activity.sniffer.applyToolbarInsets
import com.miroto.mumulibrary.base.BaseFragmentActivity

internal fun BaseFragmentActivity.setupHabitToolbar(
    title: String,
    showNavigation: Boolean = true,
    onBack: (() -> Unit)? = null
): MaterialToolbar {
    val host = findViewById<View>(R.id.habit_toolbar_container)
    val toolbar = findViewById<MaterialToolbar>(R.id.habit_toolbar)
    findViewById<TextView>(R.id.habit_toolbar_title).text = title
    if (showNavigation) {
        // mutate() gives this drawable its own state, so the tint does not spread to other users
        // of the same icon resource.
        toolbar.navigationIcon?.mutate()?.setTint(Color.WHITE)
        toolbar.setNavigationOnClickListener {
            if (onBack != null) {
                onBack()
            } else {
                finish()
            }
        }
    } else {
        toolbar.navigationIcon = null
    }
    toolbar.tintToolbarIcons()
    host.applyToolbarInsets()
    return toolbar
}

internal fun MaterialToolbar.tintToolbarIcons() {
    setTitleTextColor(Color.WHITE)
    navigationIcon?.mutate()?.setTint(Color.WHITE)
    overflowIcon?.mutate()?.setTint(Color.WHITE)
    // Only menu items present at call time are tinted, so call this again after inflating or
    // changing the menu.
    for (index in 0 until menu.size()) {
        menu.getItem(index).icon?.mutate()?.setTint(Color.WHITE)
    }
}
