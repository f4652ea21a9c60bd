package com.jalvazo.diary.viewmodel

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.compositionLocalOf

/** The app-wide GlobalVM, provided to the Compose screens by their host activity. */
object GlobalVMLocal {
    val local = compositionLocalOf<GlobalVM> { error("No GlobalVM provided") }

    val current: GlobalVM
        @Composable @ReadOnlyComposable get() = local.current
}

/** The main screen's tab configs. */
val AppTabConfigsLocal = compositionLocalOf<AppTabConfigsState> { error("No tab configs provided") }
