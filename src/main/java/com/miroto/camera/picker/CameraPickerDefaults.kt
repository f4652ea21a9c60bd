/*
 * Holds composable lambdas for the picker's fixed pieces: a progress dialog body, two badges and
 * two button labels. Each is stored as a value, so it can be handed straight to a slot parameter.
 * The badges take an AnimatedVisibilityScope receiver and the labels a RowScope receiver, matching
 * the slots they fill.
 */
package com.miroto.camera.picker

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.miroto.camera.R

/** Fixed composable contents of the picker screen. */
internal object CameraPickerDefaults {
    /**
     * A small spinner above the loading text on a white rounded card; the spinner uses the same
     * accent colour as the collage editor's handle bars.
     */
    val submittingDialogContent: @Composable () -> Unit = {
        Column(
            Modifier.background(Color.White, RoundedCornerShape(12.dp)).padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            CircularProgressIndicator(Modifier.size(20.dp), color = Color(0xFFEAC2D0), strokeWidth = 2.dp)
            Spacer(Modifier.height(12.dp))
            Text(stringResource(R.string.pick_image_loading), color = Color(0xFF4B4B4B), fontSize = 12.sp)
        }
    }

    /**
     * The two badges share the same 4.dp inset and differ only in icon and description.
     */
    val livePhotoBadge: @Composable AnimatedVisibilityScope.() -> Unit = {
        Image(
            painter = painterResource(R.drawable.ic_home_live_photo),
            contentDescription = stringResource(R.string.camera_live_photo),
            modifier = Modifier.padding(4.dp)
        )
    }

    val gifBadge: @Composable AnimatedVisibilityScope.() -> Unit = {
        Image(
            painter = painterResource(R.drawable.ic_home_gif_photo),
            contentDescription = stringResource(R.string.camera_gif_photo),
            modifier = Modifier.padding(4.dp)
        )
    }

    /**
     * Only the label text; the caller supplies the button around it.
     */
    val retryButtonContent: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.pick_image_retry)) }

    val permissionButtonContent: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.home_request_permission_button_grant))
    }
}
