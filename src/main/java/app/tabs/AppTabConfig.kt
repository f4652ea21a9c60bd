/*
 * Describes one tab: its key, label, normal and selected icons, background colours, full-screen
 * flag and page content.
 */
package app.tabs

import com.jalvazo.diary.R

data class AppTabConfig(
    val key: String,
    val label: String,
    val iconRes: Int,
    val iconSelectedRes: Int,
    val backgroundColorRes: Int = R.color.white_111111,
    val fullScreenBackgroundColorRes: Int = R.color.white_111111,
    val enableFullScreen: Boolean = false,
    val page: TabPage
)
