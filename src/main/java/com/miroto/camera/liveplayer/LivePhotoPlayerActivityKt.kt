/*
 * Shows a white screen with a toolbar and, once media permission is granted, a two-column grid of
 * the live photos found in the first image folder that CameraMediaStore returns. A LaunchedEffect
 * keyed on permissionGranted loads the items and writes the remembered loading and livePhotos
 * state. That state chooses what the content box shows: the permission pane, a spinner, an
 * empty-state text or the grid. Each grid cell hosts a LivePhotoPlayerView through AndroidView and
 * hands that view to onPlaybackRequested when it asks to play, while the back and permission
 * callbacks pass straight through to the caller.
 */
package com.miroto.camera.liveplayer

import android.content.Context
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.miroto.camera.R
import com.miroto.camera.picker.CameraMediaItem
import com.miroto.camera.picker.CameraMediaStore

@Composable
internal fun LivePhotoPlayerScreen(
    permissionGranted: Boolean,
    onBack: () -> Unit,
    onRequestPermission: () -> Unit,
    onPlaybackRequested: (LivePhotoPlayerView) -> Unit,
) {
    val context = LocalContext.current
    // Both values are held with remember only, so they reset when the screen leaves composition
    // and are filled again by the effect below.
    var loading by remember { mutableStateOf(false) }
    var livePhotos by remember { mutableStateOf(emptyList<CameraMediaItem>()) }

    // The effect restarts whenever permissionGranted changes, so a switch from false to true
    // starts the first load, while a false value returns at once and leaves any earlier list in
    // place.
    LaunchedEffect(permissionGranted) {
        if (!permissionGranted) {
            return@LaunchedEffect
        }
        loading = true
        // Only images are requested, with live-photo detection turned on, before filtering on
        // isLivePhoto.
        val folders = CameraMediaStore.loadFolders(
            context = context,
            isVideo = false,
            detectLivePhotos = true
        )
        // Only the first folder is read; no folders or a null items list both give an empty list,
        // which shows the empty-state text.
        val myItems = folders.firstOrNull()?.items.orEmpty()
        livePhotos = myItems.filter { it.isLivePhoto }
        loading = false
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White),
    ) {
        MyLivePhotoToolbar(onBack = onBack)
        Box(modifier = Modifier.fillMaxSize()) {
            // The branches are checked in order: permission, then loading, then emptiness. While a
            // reload runs, the spinner replaces any list from before.
            if (!permissionGranted) {
                PermissionPane(
                    modifier = Modifier.align(Alignment.Center),
                    onClick = onRequestPermission,
                )
            } else if (loading) {
                CircularProgressIndicator(
                    modifier = Modifier.align(Alignment.Center),
                    color = Color(0xFFE7B7C9),
                    strokeWidth = 2.dp,
                )
            } else if (livePhotos.isEmpty()) {
                Text(
                    text = "暂无实况",
                    modifier = Modifier.align(Alignment.Center),
                    fontSize = 14.sp,
                    color = Color(0xFF999999),
                )
            } else {
                LazyVerticalGrid(
                    columns = GridCells.Fixed(2),
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(12.dp),
                ) {
                    // Cells are keyed by the photo URI string so they keep their view across list
                    // changes; lazy grid keys must be unique, so two items with the same URI would
                    // clash.
                    items(
                        items = livePhotos,
                        key = { it.uri.toString() },
                    ) { item ->
                        LivePhotoTile(
                            item = item,
                            modifier = Modifier
                                .padding(6.dp)
                                .fillMaxWidth()
                                .aspectRatio(1f),
                            onPlaybackRequested = onPlaybackRequested,
                        )
                    }
                }
            }
        }
    }
}

/**
 * Binds one item to a reused LivePhotoPlayerView, with clipped rounded corners and a grey
 * background behind it.
 */
@Composable
private fun LivePhotoTile(
    item: CameraMediaItem,
    modifier: Modifier,
    onPlaybackRequested: (LivePhotoPlayerView) -> Unit,
) {
    AndroidView(
        factory = { viewContext ->
            LivePhotoPlayerView(viewContext).apply {
                // Playback is set with sound on when the view is created. The listener set here is
                // set again on every update, so the latest onPlaybackRequested is the one that
                // gets called.
                muted = false
                setOnPlaybackRequestListener { view -> onPlaybackRequested(view) }
            }
        },
        modifier = modifier
            .clip(RoundedCornerShape(10.dp))
            .background(Color(0xFFE9E9E9)),
        update = { playerView ->
            val videoFile = CameraMediaStore.extractItemLivePhotoFile(playerView.context, item)
            val videoUri = videoFile?.let(Uri::fromFile)
            // Rebind only when the photo or its video changes
            val bindKey = "${item.uri}|${videoUri}"
            if (playerView.tag != bindKey) {
                playerView.tag = bindKey
                // This runs only when the key differs, so recomposition alone does not reload the
                // same media into the view.
                playerView.setLivePhotoUris(item.uri, videoUri)
            }
            playerView.setOnPlaybackRequestListener { requestedView -> onPlaybackRequested(requestedView) }
        },
    )
}

/**
 * The caller's modifier centres this pane. The button only calls onClick; the permission request
 * itself is made elsewhere.
 */
@Composable
private fun PermissionPane(
    modifier: Modifier,
    onClick: () -> Unit,
) {
    Column(
        modifier = modifier.padding(horizontal = 32.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = "需要访问图片后显示你的实况",
            fontSize = 15.sp,
            color = Color(0xFF333333),
        )
        Spacer(modifier = Modifier.height(16.dp))
        Button(
            onClick = onClick,
            colors = ButtonDefaults.buttonColors(
                containerColor = Color(0xFFE7B7C9),
                contentColor = Color.White,
            ),
        ) {
            Text("打开权限设置")
        }
    }
}

@Composable
private fun MyLivePhotoToolbar(
    onBack: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White),
    ) {
        // The status-bar padding reserves the height of the status bar, so the 56dp bar below sits
        // under it rather than behind it.
        Spacer(modifier = Modifier.statusBarsPadding())
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(56.dp),
        ) {
            // The tap has no ripple because indication is null. Padding is applied after
            // clickable, so the tap area covers it: 16 + 20 + 16 = 52dp wide and 20dp high.
            Image(
                painter = painterResource(id = R.drawable.ic_image_pick_back),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        onClick = onBack,
                    )
                    .padding(start = 16.dp, end = 16.dp)
                    .size(20.dp),
                colorFilter = ColorFilter.tint(Color(0xFF222222)),
            )
            // The title is centred across the full width, separately from the back icon at the
            // start.
            Text(
                text = "我的实况",
                modifier = Modifier.align(Alignment.Center),
                color = Color(0xFF222222),
                fontSize = 17.sp,
                fontWeight = FontWeight.SemiBold,
            )
        }
    }
}
