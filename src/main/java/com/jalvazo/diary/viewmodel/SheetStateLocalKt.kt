/*
 * Provides the MainViewModel through composition, and reading it with no provider throws
 * IllegalStateException.
 */
package com.jalvazo.diary.viewmodel

import androidx.compose.runtime.compositionLocalOf

val LocalSheetState = compositionLocalOf<MainViewModel> {
    noSheetStateProvided()
}

private fun noSheetStateProvided(): MainViewModel {
    throw IllegalStateException("No SheetState provided")
}
