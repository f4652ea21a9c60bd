/*
 * Exposes sheet state that its caller owns. sheet and sheetValue read that state, onDismiss and
 * actionHandler hand back the caller's callbacks, and selectTab posts a tab key on TabEventBus.
 */
package com.jalvazo.diary.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import app.model.SheetState2
import com.jalvazo.diary.mytab.config.getTabs
import com.jalvazo.diary.util.TabEventBus

/**
 * The main screen's bottom sheet: which one shows, and the actions the tab bar sends.
 */
class MainViewModel(
    currentSheet: MutableState<SheetState2>,
    @Suppress("UNUSED_PARAMETER") setSheet: (SheetState2) -> Unit,
    private val resetSheet: () -> Unit,
    private val onAction: (SheetState2.TabAction) -> Unit = {},
) {
    val sheet: State<SheetState2> = currentSheet

    // Any sheet other than Hidden counts as Expanded, and readers recompose only when this two-way
    // result changes.
    val sheetValue: State<SheetState2.SheetValue> = derivedStateOf {
        if (currentSheet.value == SheetState2.Hidden) SheetState2.SheetValue.Hidden else SheetState2.SheetValue.Expanded
    }

    fun onDismiss() = resetSheet()

    fun selectTab(index: Int) {
        // An index outside getTabs() posts nothing.
        getTabs().getOrNull(index)?.let { TabEventBus.post(it.key) }
    }

    fun actionHandler(): (SheetState2.TabAction) -> Unit = onAction
}
