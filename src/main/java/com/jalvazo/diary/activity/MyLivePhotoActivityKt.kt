/*
 * Shows a tabbed screen of live photos. A keyed effect loads the app's own items on the IO
 * dispatcher and, when permission is granted, adds device album items. It then groups everything
 * by tab and sorts each group by sortTime descending into one map, which drives both the tab
 * counts and the grid. Switching tabs and starting a scroll both call the caller's pause callback
 * first. The grid tracks which item ids have requested playback and which have failed, and hands
 * both lists to each cell's content.
 */
package com.jalvazo.diary.activity

import android.util.Log
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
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
import com.jalvazo.diary.R
import com.miroto.camera.liveplayer.CameraLivePhotoLibrary
import com.miroto.camera.liveplayer.LivePhotoPlayerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Log tag used for the per-tab load summary below.
 */
private const val TAG = "MyLivePhotoActivity"

/**
 * The permission flag is the effect key, so granting or revoking it reruns the whole load.
 * Attaching players and pausing playback are left to the caller's callbacks.
 */
@Composable
internal fun MyLivePhotoScreen(
    permissionGranted: Boolean,
    onBack: () -> Unit,
    onRequestPermission: () -> Unit,
    onItemAttach: (LivePhotoPlayerView) -> Unit,
    onPausePlayback: () -> Unit
) {
    val context = LocalContext.current
    var selectedTab by remember { mutableStateOf(LivePhotoTab.Album) }
    var loading by remember { mutableStateOf(false) }
    // Starts empty, so every tab counts zero until the first load stores its result.
    var itemsByTab by remember { mutableStateOf(emptyMap<LivePhotoTab, List<LivePhotoItem>>()) }

    // Business items load whatever the permission state; only the album part depends on
    // permissionGranted.
    LaunchedEffect(permissionGranted) {
        loading = true
        // The action is built and invoked in one step, and the invoke call must return
        // LivePhotoItem values to concatenate with the album list.
        val businessItems = withContext(Dispatchers.IO) {
            LoadLivePhotosAction(context)()
        }
        val albumItems = if (!permissionGranted) {
            emptyList()
        } else {
            // Each album uri gets an id made from its index and uri, keeping grid keys distinct.
            // Its sortTime is Long.MAX_VALUE minus its index: index 0 gets MAX and index 1 gets
            // MAX-1. So album items keep their load order and rank above lower sortTime values.
            CameraLivePhotoLibrary.loadLivePhotoUris(context, true).mapIndexed { index, uri ->
                LivePhotoItem("album-$index-$uri", LivePhotoTab.Album, "相册实况", "", uri, null, Long.MAX_VALUE - index)
            }
        }
        // sortedByDescending is stable, so items with equal sortTime keep concatenation order,
        // with business items before album items.
        itemsByTab = (businessItems + albumItems)
            .groupBy { it.tab }
            .mapValues { (_, items) -> items.sortedByDescending { it.sortTime } }
        // Counts are logged per tab so an empty tab can be told apart from a failed query.
        Log.d(
            TAG,
            "loaded live photos album=${albumItems.size}" +
                ", mood=${businessItems.count { it.tab == LivePhotoTab.MoodDiary }}" +
                ", memo=${businessItems.count { it.tab == LivePhotoTab.Memo }}" +
                ", note=${businessItems.count { it.tab == LivePhotoTab.Note }}"
        )
        // Reached only if both loads finish without throwing.
        loading = false
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
    ) {
        MyLivePhotoToolbar(onBack)
        // Counts are built from every enum entry, so absent tabs show 0. Selecting a tab pauses
        // playback before the selection state changes.
        MyLivePhotoTabs(
            selectedTab = selectedTab,
            counts = LivePhotoTab.entries.associateWith { (itemsByTab[it] ?: emptyList()).size },
            onTabSelected = { tab ->
                onPausePlayback()
                selectedTab = tab
            }
        )
        Box(modifier = Modifier.fillMaxSize()) {
            // The permission pane applies only to the Album tab, so other tabs still show their
            // items without permission. It also takes precedence over the loading spinner.
            if (selectedTab == LivePhotoTab.Album && !permissionGranted) {
                PermissionPane(Modifier.align(Alignment.Center), onRequestPermission)
            } else if (loading) {
                CircularProgressIndicator(
                    modifier = Modifier.align(Alignment.Center),
                    color = Color(0xFFE7B7C9),
                    strokeWidth = 2.dp
                )
            } else if ((itemsByTab[selectedTab] ?: emptyList()).isEmpty()) {
                // Shown once loading ends and the selected tab has no items in the map.
                Text(
                    text = "暂无实况",
                    modifier = Modifier.align(Alignment.Center),
                    color = Color(0xFF999999),
                    fontSize = 14.sp
                )
            } else {
                // The grid's scroll callback is onPausePlayback, so scrolling pauses the player
                // just as a tab switch does.
                LivePhotoGrid(itemsByTab[selectedTab] ?: emptyList(), onItemAttach, onPausePlayback)
            }
        }
    }
}

@Composable
private fun MyLivePhotoToolbar(onBack: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
    ) {
        Spacer(modifier = Modifier.statusBarsPadding())
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(56.dp)
        ) {
            // Because clickable is applied before padding, the 16dp side padding is part of the
            // touch target around the 20dp icon. A null indication means no press ripple.
            Image(
                painter = painterResource(R.mipmap.ic_back_topbar),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        onClick = onBack
                    )
                    .padding(start = 16.dp, end = 16.dp)
                    .size(20.dp),
                colorFilter = ColorFilter.tint(Color(0xFF222222))
            )
            Text(
                text = "我的实况",
                modifier = Modifier.align(Alignment.Center),
                color = Color(0xFF222222),
                fontSize = 17.sp,
                fontWeight = FontWeight.SemiBold
            )
        }
    }
}

@Composable
private fun PermissionPane(modifier: Modifier, onRequestPermission: () -> Unit) {
    Column(
        modifier = modifier.padding(horizontal = 32.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = "需要访问图片后显示相册实况",
            color = Color(0xFF333333),
            fontSize = 15.sp
        )
        Spacer(modifier = Modifier.height(16.dp))
        // The button's content is a shared lambda held in LivePhotoComposables rather than written
        // inline.
        Button(
            onClick = onRequestPermission,
            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFE7B7C9), contentColor = Color.White),
            content = LivePhotoComposables.permissionTextLambda
        )
    }
}

/**
 * A grey box with centered text, sized by whatever modifier the caller passes.
 */
@Composable
internal fun LivePhotoPlaybackFailurePane(modifier: Modifier = Modifier) {
    Box(
        modifier = modifier.background(Color(0xFFF2F2F2)),
        contentAlignment = Alignment.Center
    ) {
        Text("实况加载失败", color = Color(0xFF999999), fontSize = 13.sp)
    }
}

@Composable
private fun LivePhotoGrid(
    list: List<LivePhotoItem>,
    onItemAttach: (LivePhotoPlayerView) -> Unit,
    onListScroll: () -> Unit
) {
    // Ids are added as cells enter composition and cleared when scrolling stops. Both lists are
    // shared by every cell's content.
    val requestedPlaybackIds = remember { mutableStateListOf<String>() }
    val failedPlaybackIds = remember { mutableStateListOf<String>() }
    val gridState = rememberLazyGridState()

    // snapshotFlow emits only when isScrollInProgress changes, so each scroll start calls
    // onListScroll once and each stop clears the requested ids once.
    LaunchedEffect(gridState) {
        snapshotFlow { gridState.isScrollInProgress }
            .collect { isScrolling ->
                if (isScrolling) {
                    onListScroll()
                } else {
                    // Cells already on screen keep their finished keyed effect and do not add
                    // their ids again. A cell adds its id only when it next enters composition.
                    requestedPlaybackIds.clear()
                }
            }
    }

    LazyVerticalGrid(
        columns = GridCells.Fixed(2),
        modifier = Modifier.fillMaxSize(),
        state = gridState,
        contentPadding = PaddingValues(12.dp)
    ) {
        // Ids must be unique within the list, since the lazy grid rejects duplicate keys.
        items(
            items = list,
            key = { it.id }
        ) { item ->
            key(item.id) {
                // Runs when a cell with this id enters composition.
                LaunchedEffect(item.id) {
                    // This guard keeps each id at most once when a cell is composed again.
                    if (!requestedPlaybackIds.contains(item.id)) {
                        requestedPlaybackIds.add(item.id)
                    }
                }
                // The item's position is found with indexOf, a linear search by equality. That
                // position is passed with the item scope to the content returned for this list and
                // its shared id lists.
                LivePhotoGridItemContent(list, failedPlaybackIds, onItemAttach, requestedPlaybackIds)(this, list.indexOf(item))
            }
        }
    }
}

/**
 * Each tab gets equal width through weight, and its label is the title followed by its count.
 */
@Composable
private fun MyLivePhotoTabs(
    selectedTab: LivePhotoTab,
    counts: Map<LivePhotoTab, Int>,
    onTabSelected: (LivePhotoTab) -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(48.dp)
            .padding(horizontal = 12.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Tab order follows the enum's declaration order.
        LivePhotoTab.entries.forEach { tab ->
            val selected = selectedTab == tab
            Box(
                modifier = Modifier
                    .weight(1f)
                    .height(34.dp)
                    .clip(RoundedCornerShape(18.dp))
                    .background(if (selected) Color(0xFFE7B7C9) else Color.Transparent)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null
                    ) { onTabSelected(tab) },
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = "${tab.title} ${counts[tab] ?: 0}",
                    color = if (selected) Color.White else Color(0xFF777777),
                    fontSize = 14.sp,
                    fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal
                )
            }
        }
    }
}
