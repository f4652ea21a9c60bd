package com.jalvazo.diary.util

import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.staticCompositionLocalOf
import com.jalvazo.diary.mytab.config.MOOD_TAB_KEY
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

private var tabKeyDefault = MOOD_TAB_KEY

/** The tab the main screen opens on: the first tab of the last built tab list. */
val defaultTabKey: String get() = tabKeyDefault

fun setDefaultTabKey(tabKey: String) {
    tabKeyDefault = tabKey
}

/** The main screen's selected tab, shared with the tab pages. */
class TabEventCenter {
    val selectedTab = mutableStateOf(defaultTabKey)

    fun selectTab(tabKey: String) {
        selectedTab.value = tabKey
    }
}

val LocalTabEventCenter = staticCompositionLocalOf<TabEventCenter> { error("No TabEventCenter provided") }

/** Requests from anywhere in the app to switch the main screen to a tab. */
object TabEventBus {
    private val events = MutableSharedFlow<String>(extraBufferCapacity = 1)
    val tabEvents: SharedFlow<String> = events

    fun post(tabKey: String) {
        events.tryEmit(tabKey)
    }
}
