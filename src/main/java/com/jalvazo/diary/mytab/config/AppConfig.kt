/*
 * Builds the ordered list of bottom tabs and caches it. getTabs keeps the AdManager tab keys that
 * have an entry in tabFactories, swaps the mine and setting tabs according to the offline-mode
 * preference, and calls each key's factory to build an AppTabConfig. The first tab built is stored
 * with setDefaultTabKey. findTab builds one tab without touching the cache, and clearTabCache
 * makes the next getTabs call rebuild.
 */
package com.jalvazo.diary.mytab.config

import androidx.fragment.app.Fragment
import app.tabs.AppTabConfig
import app.tabs.TabPage
import com.jalvazo.diary.R
import com.jalvazo.diary.data.manager.AdManager
import com.jalvazo.diary.fragment.first.MineFragment
import com.jalvazo.diary.fragment.first.OfflineSettingFragment
import com.jalvazo.diary.util.setDefaultTabKey
import com.jalvazo.mooda.fragment.first.MoodFragment
import com.jalvazo.time.fragment.first.MainTimeFragment
import com.miroto.mumulibrary.extentions.SPDefault

const val MOOD_TAB_KEY = "mood"
const val RECORD_TAB_KEY = "record"
const val HEALING_TAB_KEY = "healing"
const val MINE_TAB_KEY = "mine"
const val SETTING_TAB_KEY = "setting"

/**
 * Written by getTabs and cleared by clearTabCache; Volatile makes writes visible across threads,
 * but two threads can still build lists at once, and the last write wins.
 */
@Volatile private var cachedTabs: List<AppTabConfig>? = null

/**
 * Insertion order is the default tab order; HEALING_TAB_KEY has no entry, so it is dropped
 * wherever keys are filtered or looked up.
 */
private val tabFactories: LinkedHashMap<String, () -> AppTabConfig> = linkedMapOf(
    MOOD_TAB_KEY to factory@{ createMoodTab() },
    RECORD_TAB_KEY to factory@{ createRecordTab() },
    MINE_TAB_KEY to factory@{ createMineTab() },
    SETTING_TAB_KEY to factory@{ createSettingTab() },
)

/**
 * A change to the offline-mode preference only appears after forceReload or clearTabCache.
 */
fun getTabs(forceReload: Boolean = false): List<AppTabConfig> {
    if (!forceReload) {
        cachedTabs?.let { return it }
    }

    // Keys from AdManager.getTab() are used when any of them are registered, with unknown keys and
    // repeats removed. If none are registered, every registered tab is used.
    val resolvedKeys = validOrDefault(defaultTabKeys(), AdManager.getTab())
    // Adjusting a list twice gives the same list, so the already adjusted default keys pass
    // through unchanged.
    val finalTabs = adjustForOfflineMode(resolvedKeys)
        .mapNotNull { tabKey -> tabFactories[tabKey]?.invoke() }

    // The first built tab becomes the default selected tab.
    val activeTabKey = finalTabs.firstOrNull()?.key ?: MOOD_TAB_KEY
    setDefaultTabKey(activeTabKey)
    cachedTabs = finalTabs
    return finalTabs
}

/**
 * Builds a new AppTabConfig on every call and ignores offline mode, so both the mine and setting
 * tabs can be returned; unknown keys give null.
 */
fun findTab(tabKey: String): AppTabConfig? = tabFactories[tabKey]?.invoke()

fun clearTabCache() {
    cachedTabs = null
}

fun isOfflineMode(): Boolean {
    // Reads the "offline_mode" preference, with false when it is unset.
    val offlineMode: Boolean by SPDefault({ "offline_mode" }, Boolean::class.javaObjectType, false)
    return offlineMode
}

private fun defaultTabKeys(): List<String> = adjustForOfflineMode(tabFactories.keys.toList())

// Offline mode shows the setting tab in place of the mine tab; otherwise the mine tab replaces the setting tab.
private fun adjustForOfflineMode(tabKeys: List<String>): List<String> {
    // Online, [mood, setting, record] maps setting to mine and gives [mood, mine, record];
    // offline, [mine, record] becomes [setting, record].
    val mineKey = if (isOfflineMode()) MINE_TAB_KEY else SETTING_TAB_KEY
    val settingKey = if (isOfflineMode()) SETTING_TAB_KEY else MINE_TAB_KEY
    return tabKeys.map { tabKey ->
        when (tabKey) {
            mineKey -> settingKey
            else -> tabKey
        }
    }.filter { tabKey -> tabKey != mineKey }
        .distinct()
        .toMutableList()
        .apply {
            // The tab for the current mode is always present; online, [record] becomes [record,
            // mine], with the tab appended last.
            if (!contains(settingKey)) {
                add(settingKey)
            }
        }
}

private fun isKnownTabKey(tabKey: String): Boolean = tabFactories.containsKey(tabKey)

/**
 * Example: candidates [healing, record, record] give [record]; an empty or all-unknown list
 * returns defaultValue.
 */
private fun validOrDefault(defaultValue: List<String>, candidates: List<String>): List<String> {
    val validCandidates = candidates.asSequence()
        .filter { isKnownTabKey(it) }
        .distinct()
        .toList()
    return if (validCandidates.isNotEmpty()) validCandidates else defaultValue
}

private fun createMoodTab() = AppTabConfig(
    key = MOOD_TAB_KEY,
    label = "心情",
    iconRes = R.mipmap.icon_mood_uncheck,
    iconSelectedRes = R.mipmap.icon_mood_checked,
    backgroundColorRes = R.color.white_111111,
    enableFullScreen = true,
    page = TabPage.FragmentPage { createMoodFragment() }
)

private fun createMoodFragment(): Fragment = MoodFragment()

private fun createRecordTab() = AppTabConfig(
    key = RECORD_TAB_KEY,
    label = "记录",
    iconRes = R.mipmap.icon_record_uncheck,
    iconSelectedRes = R.mipmap.icon_record_checked,
    backgroundColorRes = R.color.white_111111,
    enableFullScreen = true,
    page = TabPage.FragmentPage { createRecordFragment() }
)

private fun createRecordFragment(): Fragment = MainTimeFragment()

private fun createMineTab() = AppTabConfig(
    key = MINE_TAB_KEY,
    label = "我的",
    iconRes = R.mipmap.icon_tab_mine_uncheck,
    iconSelectedRes = R.mipmap.icon_tab_mine_checked,
    backgroundColorRes = R.color.white_111111,
    enableFullScreen = true,
    page = TabPage.FragmentPage { createMineFragment() }
)

private fun createMineFragment(): Fragment = MineFragment()

private fun createSettingTab() = AppTabConfig(
    key = SETTING_TAB_KEY,
    label = "设置",
    iconRes = R.mipmap.icon_tab_setting_uncheck,
    iconSelectedRes = R.mipmap.icon_tab_setting_checked,
    backgroundColorRes = R.color.white_111111,
    enableFullScreen = true,
    page = TabPage.FragmentPage { createSettingFragment() }
)

private fun createSettingFragment(): Fragment = OfflineSettingFragment()
