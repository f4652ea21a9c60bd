/*
 * Shows a modal bottom sheet that asks the user to confirm leaving, with a warning line and a
 * Cancel/OK button pair. A scrim tap, the back gesture and the Cancel button all go through
 * hideSheetThenDismiss, which animates the sheet closed and only then calls onDismiss. The OK
 * button calls onConfirmExit straight away without hiding the sheet first. Both paths share one
 * remembered SheetState and one composition-bound coroutine scope.
 */
package com.miroto.camera.common

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.miroto.camera.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CameraEditExitConfirmationSheet(
    onDismiss: () -> Unit,
    onConfirmExit: () -> Unit,
) {
    // With skipPartiallyExpanded set, the sheet opens straight to its full content height and has
    // no half-expanded stop.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // The scope is tied to this composition, so a hide animation still running when the sheet
    // leaves composition is cancelled with it.
    val sheetScope = rememberCoroutineScope()
    // The insets are zeroed so the white container extends under the navigation bar, and the
    // Column adds navigationBarsPadding itself so the buttons stay above it. Color(0x80000000) is
    // black at alpha 0x80, about half opacity.
    ModalBottomSheet(
        onDismissRequest = { sheetScope.hideSheetThenDismiss(sheetState, onDismiss) },
        sheetState = sheetState,
        shape = RectangleShape,
        containerColor = Color.White,
        scrimColor = Color(0x80000000),
        dragHandle = null,
        contentWindowInsets = { WindowInsets(0, 0, 0, 0) }
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 34.dp)
                .navigationBarsPadding(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = stringResource(R.string.background_exit_ensure),
                modifier = Modifier.fillMaxWidth(),
                color = Color(0xFF333333),
                fontSize = 14.sp,
                textAlign = TextAlign.Center,
            )
            Spacer(Modifier.height(16.dp))
            // Alpha 0xCC, about 80%, makes this warning lighter than the title above it while
            // keeping the same 333333 base color.
            Text(
                text = stringResource(R.string.background_exit_lose_warning),
                modifier = Modifier.fillMaxWidth(),
                color = Color(0xCC333333),
                fontSize = 12.sp,
                textAlign = TextAlign.Center,
            )
            Spacer(Modifier.height(33.dp))
            // This 1dp full-width rule separates the message from the button row.
            Box(
                Modifier
                    .fillMaxWidth()
                    .height(1.dp)
                    .background(Color(0xFFF0F0F0))
            )
            // IntrinsicSize.Max gives the row a definite height taken from its tallest child, so
            // the divider's fillMaxHeight spans exactly the button height rather than the incoming
            // constraint.
            Row(
                Modifier
                    .fillMaxWidth()
                    .height(IntrinsicSize.Max),
            ) {
                // clickable comes before padding, so the whole padded cell is the tap target.
                // indication = null removes the ripple, and each button remembers its own
                // interaction source.
                Text(
                    text = stringResource(R.string.cancel),
                    modifier = Modifier
                        .weight(1f)
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null
                        ) { sheetScope.hideSheetThenDismiss(sheetState, onDismiss) }
                        .padding(top = 14.dp, bottom = 15.dp),
                    color = Color(0xFF666666),
                    fontSize = 13.sp,
                    textAlign = TextAlign.Center,
                )
                // This 1dp vertical divider sits between the two weight(1f) cells, which split the
                // remaining width equally.
                Box(
                    Modifier
                        .fillMaxHeight()
                        .width(1.dp)
                        .background(Color(0xFFF0F0F0))
                )
                // onConfirmExit is handed over directly, so confirming does not wait for any hide
                // animation. Whatever removes the sheet after confirming lies with the caller.
                Text(
                    text = stringResource(R.string.ok),
                    modifier = Modifier
                        .weight(1f)
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                            onClick = onConfirmExit
                        )
                        .padding(top = 14.dp, bottom = 15.dp),
                    color = Color(0xFF333333),
                    fontSize = 13.sp,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}

// Animates the sheet closed first, then reports the dismissal.
@OptIn(ExperimentalMaterial3Api::class)
private fun CoroutineScope.hideSheetThenDismiss(
    state: SheetState,
    onDismiss: () -> Unit,
) {
    // onDismiss runs only after the suspend call hide() returns, so the caller is notified once
    // the sheet is already off screen.
    launch {
        state.hide()
        onDismiss()
    }
}
