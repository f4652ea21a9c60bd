/*
 * Runs an update check each time sheet changes, then closes the bottom sheet held by sheetState
 * and calls onContinue if it is given. If checkUpdate reports that it started, closing waits for
 * its callback plus 350 ms; otherwise it happens at once.
 */
package com.jalvazo.diary.popup

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import com.jalvazo.diary.controller.UpdateController
import com.jalvazo.diary.dialog.FlowerMedalDialogManager
import com.jalvazo.diary.viewmodel.MainViewModel
import app.model.SheetState2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun UpdateSheetContent(
    context: Context,
    scope: CoroutineScope,
    sheet: SheetState2.SheetValue,
    sheetState: MainViewModel,
    isLogin: Boolean,
    onContinue: (() -> Unit)?
) {
    LaunchedEffect(sheet) {
        val started = UpdateController.checkUpdate(context, isLogin) {
            scope.launch {
                delay(350)
                // Closes only if the sheet is still Expanded and no flower medal dialog is
                // showing, so a sheet already closed or covered by that dialog is left alone.
                if (sheetState.sheetValue.value == SheetState2.SheetValue.Expanded &&
                    !FlowerMedalDialogManager.dialogShown
                ) {
                    sheetState.onDismiss()
                    onContinue?.invoke()
                }
            }
        }
        if (!started) {
            sheetState.onDismiss()
            onContinue?.invoke()
        }
    }
}
