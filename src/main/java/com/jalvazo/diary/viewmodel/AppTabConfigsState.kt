/*
 * Pairs the current list of tab configs with a callback that replaces it.
 */
package com.jalvazo.diary.viewmodel

import app.tabs.AppTabConfig

data class AppTabConfigsState(
    val configs: List<AppTabConfig>,
    val setConfigs: (List<AppTabConfig>) -> Unit,
)
