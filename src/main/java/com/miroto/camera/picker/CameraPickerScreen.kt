/*
 * Shows a media picker that lets the user choose images and videos from device folders and hands
 * the chosen items to a caller. cameraPickerScreen applies a palette-based Material theme and
 * shows either a permission prompt or the picker content, depending on the access level. The
 * content gets a CameraPickerViewModel from the enclosing ViewModelStoreOwner and configures it
 * from config. It then renders the model's uiState as a top bar, optional picture-mode chips, a
 * grid for the current folder, a selection panel and a folder overlay. Grid taps are checked
 * locally, with a toast on rejection, before they reach the view model's add, remove or submit
 * calls, and submit actions come back through viewModel.events to onSubmit.
 */
package com.miroto.camera.picker

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.appcompat.widget.AppCompatImageView
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.systemGestureExclusion
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.miroto.camera.R

/**
 * Bound that isVideoTooLong compares against CameraMediaItem.durationMs; the comparison is strict
 * less-than.
 */
private const val maxVideoDurationMs = 120001L

/** Clickable without a ripple indication. */
@Composable
private fun Modifier.noRippleClickable(enabled: Boolean = true, onClick: () -> Unit): Modifier {
    // Remembered so the same interaction source lasts across recompositions; creating a new one on
    // each pass would drop any press in progress.
    val interactionSource = remember { MutableInteractionSource() }
    return clickable(
        interactionSource = interactionSource,
        indication = null,
        enabled = enabled,
        onClick = onClick
    )
}

/**
 * Root entry point that builds a PickerPalette and a matching Material color scheme from
 * config.darkTheme, then picks the pane to show from permissionState; onSubmit receives the chosen
 * items plus a callback that the caller must invoke when it has finished handling them.
 */
@Composable
internal fun cameraPickerScreen(
    config: CameraPickerConfig,
    permissionState: MediaAccessLevel,
    onBack: () -> Unit,
    onRequestPermission: () -> Unit,
    onSubmit: (List<CameraMediaItem>, () -> Unit) -> Unit
) {
    // Keyed on darkTheme, so the palette is rebuilt only when that flag changes, not on every
    // recomposition.
    val palette = remember(config.darkTheme) { PickerPalette(config.darkTheme) }
    // Both background and surface take palette.background, so Material surfaces inside the picker
    // blend with the picker's own background.
    val colorScheme = if (config.darkTheme) {
        darkColorScheme(background = palette.background, surface = palette.background)
    } else {
        lightColorScheme(background = palette.background, surface = palette.background)
    }
    MaterialTheme(colorScheme = colorScheme) {
        Surface(modifier = Modifier.fillMaxSize(), color = palette.background) {
            // Only MediaAccessLevel.None shows the permission pane; every other level goes
            // straight to the picker content.
            when (permissionState) {
                MediaAccessLevel.None -> {
                    permissionRequestPane(
                        title = stringResource(R.string.pick_image_permission_denied),
                        palette = palette,
                        onBack = onBack,
                        onRequest = onRequestPermission
                    )
                }

                else -> {
                    cameraPickerContent(config = config, palette = palette, onBack = onBack, onSubmit = onSubmit)
                }
            }
        }
    }
}

/**
 * Wires the view model to the UI. It configures the model, forwards its submit events to the
 * caller and holds two pieces of local UI state: whether the folder overlay is open and whether
 * the submitting dialog is shown. It then lays out the top bar, the mode chips, the grid area, the
 * selection panel and the overlays in one Box.
 */
@Composable
private fun cameraPickerContent(
    config: CameraPickerConfig,
    palette: PickerPalette,
    onBack: () -> Unit,
    onSubmit: (List<CameraMediaItem>, () -> Unit) -> Unit
) {
    val context = LocalContext.current
    // The view model is scoped to whatever LocalViewModelStoreOwner provides; checkNotNull throws
    // IllegalStateException with the given message when no owner is present.
    val viewModel: CameraPickerViewModel = viewModel(
        viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        }
    )
    // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED, so the UI
    // does not read state in the background.
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    // Plain remember rather than rememberSaveable, so both flags reset to false whenever this
    // composition is recreated.
    var showFolderOverlay by remember { mutableStateOf(false) }
    var submitting by remember { mutableStateOf(false) }
    val gridState = androidx.compose.foundation.lazy.grid.rememberLazyGridState()
    // Mixed mode wins over video mode, which wins over images; for example, with both
    // mixedMediaMode and videoMode set, the title is all_media.
    val title = stringResource(
        when {
            config.mixedMediaMode -> R.string.all_media
            config.videoMode -> R.string.all_videos
            else -> R.string.all_images
        }
    )

    // Keyed on config, so configure runs again each time a config that is not equal to the
    // previous one arrives.
    LaunchedEffect(config) {
        viewModel.configure(context, config)
    }
    // Forwards submit requests from the view model to the caller.
    LaunchedEffect(viewModel, config.hasNextIntent, config.suppressSubmitLoading, onSubmit) {
        // collect suspends for as long as the effect lives; a change to any key cancels this
        // collection and starts a new one with the fresh config and onSubmit. The when has one
        // branch because Submit is the only action handled.
        viewModel.events.collect { action ->
            val items = when (action) {
                is CameraPickerAction.Submit -> action.items
            }
            // The dialog appears only when another intent follows and loading is not suppressed;
            // for example, hasNextIntent=true with suppressSubmitLoading=false sets submitting to
            // true until the caller runs the completion lambda.
            submitting = config.hasNextIntent && !config.suppressSubmitLoading
            // The lambda passed here is the only thing in this screen that clears submitting, so a
            // caller that never invokes it leaves the dialog up.
            onSubmit(items) { submitting = false }
        }
    }

    val folders = state.displayFolders
    val selectedFolder = state.selectedFolder
    Box(Modifier.fillMaxSize()) {
        Column(Modifier.fillMaxSize()) {
            Spacer(Modifier.statusBarsPadding())
            // The title falls back to the mode title when the folder has no name, and tapping it
            // opens the overlay only when at least one folder exists.
            pickerTopBar(
                title = selectedFolder?.name ?: title,
                palette = palette,
                onBack = onBack,
                onTitleClick = {
                    if (folders.isNotEmpty()) {
                        showFolderOverlay = true
                    }
                }
            )
            // Chips appear only when live picture mode is on, the picker is not limited to live
            // photos and it is not in video mode.
            AnimatedVisibility(visible = config.pictureLiveMode && !config.livePhotoOnly && !config.videoMode) {
                pictureModes(state.pictureMode, palette, viewModel::setMode)
            }
            Box(Modifier.fillMaxWidth().weight(1f)) {
                // Branch order matters: SlowLoading shows the spinner even if a folder is already
                // present, whereas Loading, TimedOut and Failed replace the grid only while no
                // folder is selected. A settled load with no folder falls through to the
                // empty-state text.
                when {
                    state.loadState == LoadState.SlowLoading -> loadingIndicator(Modifier.Companion.align(Alignment.Companion.Center))
                    state.loadState == LoadState.Loading && selectedFolder == null -> mediaGridPlaceholder(palette)
                    (state.loadState == LoadState.TimedOut || state.loadState == LoadState.Failed) && selectedFolder == null -> {
                        mediaLoadFailedPane(palette, viewModel::reload)
                    }

                    selectedFolder == null -> {
                        Text(
                            stringResource(R.string.pick_image_empty),
                            modifier = Modifier.Companion.align(Alignment.Companion.Center),
                            color = palette.secondaryText
                        )
                    }

                    else -> {
                        val forceMultiSelect = config.hasNextIntent &&
                            config.pickerPurpose == "converttolive" ||
                            config.pickerPurpose == "insertlive"
                        // allowVideo is true in video or mixed mode; convertToLive and insertLive
                        // each need forceMultiSelect and a matching pickerPurpose string.
                        mediaGridContent(
                            items = selectedFolder.items,
                            gridState = gridState,
                            selectedItems = state.selectedItems,
                            maxSelection = config.maxSelection,
                            freeMaxSelection = config.freeMaxSelection,
                            selectionGateKey = config.selectionGateKey,
                            allowVideo = config.videoMode || config.mixedMediaMode,
                            convertToLive = forceMultiSelect && config.pickerPurpose == "converttolive",
                            insertLive = forceMultiSelect && config.pickerPurpose == "insertlive",
                            maxMediaSizeBytes = config.maxMediaSizeBytes,
                            showLivePhotoIndicator = config.showLivePhotoIndicatorOnPicture,
                            palette = palette,
                            onRemove = viewModel::removeSelectedItem,
                            onAdd = viewModel::addSelectedItem,
                            onSubmit = viewModel::submitSingle
                        )
                    }
                }
            }
            // The panel exists only when more than one item may be picked; with maxSelection 1 a
            // grid tap submits at once, so no panel is needed.
            AnimatedVisibility(visible = config.maxSelection > 1) {
                selectionPanel(
                    items = state.selectedItems,
                    maxSelection = config.maxSelection,
                    submitText = config.submitText,
                    palette = palette,
                    onRemove = viewModel::removeSelectedItem,
                    onSubmit = viewModel::submitSelectedItems
                )
            }
        }
        // Declared after the Column inside the same Box, so the dialog sits above the picker
        // content.
        if (submitting) {
            submittingDialog(palette)
        }
        // The overlay fills the whole outer Box and slides in from half its own height while
        // fading in.
        AnimatedVisibility(
            visible = showFolderOverlay,
            modifier = Modifier.matchParentSize(),
            enter = fadeIn() + slideInVertically { it / 2 },
            exit = fadeOut() + slideOutVertically { it / 2 }
        ) {
            // A pick updates the view model's folder index and closes the overlay in one step; the
            // mode title is passed on as the label for folders with no name.
            albumSelectionOverlay(
                folders = folders,
                selectedIndex = state.currentFolderIndex,
                title = title,
                palette = palette,
                onBack = { showFolderOverlay = false },
                onSelect = { index ->
                    viewModel.setCurrentIndex(index)
                    showFolderOverlay = false
                }
            )
        }
    }
}

/**
 * Modal progress dialog that ignores back presses and outside taps, so it stays on screen until
 * cameraPickerContent removes it by setting submitting to false.
 */
@Composable
private fun submittingDialog(palette: PickerPalette) {
    Dialog(
        onDismissRequest = {},
        properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false),
        content = CameraPickerDefaults.submittingDialogContent
    )
}

/**
 * Full-screen folder list drawn over the picker; the back icon and the system back action both
 * call onBack, and a row tap reports that folder's position in folders through onSelect.
 */
@Composable
private fun albumSelectionOverlay(
    folders: List<CameraMediaFolder>,
    selectedIndex: Int,
    title: String,
    palette: PickerPalette,
    onBack: () -> Unit,
    onSelect: (Int) -> Unit
) {
    // Composed only while the overlay is visible, so system back closes the overlay instead of
    // leaving the screen only during that time.
    BackHandler(onBack = onBack)
    Column(
        Modifier.fillMaxSize()
            .background(palette.background)
            .noRippleClickable(enabled = false) {}
    ) {
        Spacer(Modifier.statusBarsPadding())
        Box(
            Modifier.noRippleClickable(onClick = onBack)
                .padding(start = 11.dp, top = 22.dp, end = 11.dp, bottom = 18.dp)
        ) {
            Image(
                painter = painterResource(R.drawable.ic_image_pick_back),
                contentDescription = stringResource(R.string.back),
                modifier = Modifier.size(19.dp),
                colorFilter = ColorFilter.Companion.tint(palette.primary)
            )
        }
        LazyColumn(
            modifier = Modifier.fillMaxWidth().weight(1f).navigationBarsPadding(),
            contentPadding = PaddingValues(top = 8.dp, bottom = 8.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            // Keyed by folder.id, so ids must be unique within the list, or LazyColumn throws; the
            // reported index is the folder's position in this list, not its id.
            itemsIndexed(folders, key = { _, folder -> folder.id }) { index, folder ->
                albumSelectionItem(folder, folder.name ?: title, palette) {
                    onSelect(index)
                }
            }
        }
    }
}

/**
 * One overlay row: a 66dp square cover, the folder title cut to one line with an ellipsis, the
 * item count and a trailing arrow, with the whole row clickable.
 */
@Composable
private fun albumSelectionItem(
    folder: CameraMediaFolder,
    title: String,
    palette: PickerPalette,
    onClick: () -> Unit
) {
    Row(
        modifier = Modifier.fillMaxWidth()
            .height(66.dp)
            .noRippleClickable(onClick = onClick),
        verticalAlignment = Alignment.Companion.CenterVertically
    ) {
        Spacer(Modifier.width(11.dp))
        // coverItem may be null, in which case glideMediaImage clears the view and only the
        // surfaceVariant background shows.
        glideMediaImage(
            item = folder.coverItem,
            contentDescription = title,
            modifier = Modifier.size(66.dp)
                .clip(RoundedCornerShape(2.dp))
                .background(palette.surfaceVariant)
        )
        Spacer(Modifier.width(14.dp))
        Column(Modifier.weight(1f)) {
            Text(
                title,
                modifier = Modifier.fillMaxWidth(),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                color = palette.textPrimary,
                fontSize = 12.sp,
                fontWeight = FontWeight.Companion.Normal
            )
            Spacer(Modifier.height(5.dp))
            // Shows the raw number of items in the folder, with no label.
            Text(folder.items.size.toString(), color = palette.secondaryText, fontSize = 11.sp, maxLines = 1)
        }
        Image(
            painter = painterResource(R.drawable.ic_image_pick_select_category),
            contentDescription = null,
            modifier = Modifier.size(14.dp)
        )
        Spacer(Modifier.width(18.dp))
    }
}

/**
 * Renders the grid for one folder and decides what each tap does. A tile is enabled only if it
 * passes the aspect and size checks. A tap on a selected tile removes it; otherwise the first
 * matching rejection shows a toast; if none matches, single-pick mode submits the item and
 * multi-pick mode goes through CaptureGate before adding.
 */
@Composable
private fun mediaGridContent(
    items: List<CameraMediaItem>,
    gridState: androidx.compose.foundation.lazy.grid.LazyGridState,
    selectedItems: List<CameraMediaItem>,
    maxSelection: Int,
    freeMaxSelection: Int,
    selectionGateKey: String?,
    allowVideo: Boolean,
    convertToLive: Boolean,
    insertLive: Boolean,
    maxMediaSizeBytes: Long,
    showLivePhotoIndicator: Boolean,
    palette: PickerPalette,
    onRemove: (CameraMediaItem) -> Unit,
    onAdd: (CameraMediaItem) -> Unit,
    onSubmit: (CameraMediaItem) -> Unit
) {
    val context = LocalContext.current
    val tooLongMessage = stringResource(R.string.pick_image_invalid_video_duration)
    val sizeMessage = stringResource(R.string.pick_image_invalid_media_size)
    // The max-reached text is formatted with maxSelection as its argument.
    val maxMessage = stringResource(R.string.pick_image_max_reached, maxSelection)
    val defaultMessage = stringResource(R.string.pick_image_too_much_height)
    // Selection is matched by uri rather than by object identity, and the set gives a
    // constant-time lookup per tile; it is rebuilt only when selectedItems changes.
    val selectedUris = remember(selectedItems) { selectedItems.map { it.uri }.toSet() }
    val hasLongVideos = remember(selectedItems, allowVideo, convertToLive) {
        // Recomputed only when the selection or the two flags change; while it holds, each tap on
        // an unselected tile that passes the earlier checks shows separateMessage instead of
        // adding.
        selectedItems.any { isLongVideoSeparate(it, allowVideo, convertToLive) }
    }
    // Hard-coded text used as the toast when hasLongVideos is true, in place of a string resource.
    val separateMessage = "\u957f\u89c6\u9891\u9700\u5355\u72ec\u63d2\u5165\u4e3a\u5b9e\u51b5"

    BoxWithConstraints(Modifier.fillMaxSize()) {
        val maxHorizontalSpace = maxWidth
        // Column count: 5 at 480dp width or more, otherwise 4; for example, a 411dp-wide phone
        // gets 4 columns.
        val rowCount = if (maxHorizontalSpace >= 480.dp) 5 else 4
        // A single-pick grid has no selection panel below it, so it pads for the navigation bar itself.
        val bottomPadding = if (maxSelection == 1) {
            // For example, a 48dp navigation bar gives 55dp of bottom padding.
            WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding() + 7.dp
        } else {
            7.dp
        }
        LazyVerticalGrid(
            columns = GridCells.Fixed(rowCount),
            modifier = Modifier.fillMaxSize(),
            state = gridState,
            contentPadding = PaddingValues(start = 7.dp, top = 7.dp, end = 7.dp, bottom = bottomPadding),
            verticalArrangement = Arrangement.spacedBy(6.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            // Items are keyed by uri string, so two items with the same uri in one folder would
            // make the grid throw.
            items(items, key = { it.uri.toString() }) { item ->
                val isSelected = item.uri in selectedUris
                val isTooSmall = isTooSmall(item)
                val belowMaxSize = isWithinDurationLimit(item, maxMediaSizeBytes, allowVideo)
                // A tile is clickable only if it is not too narrow for its height and passes the
                // size check; disabled tiles still receive taps, which then show a toast.
                val isClickable = !isTooSmall && belowMaxSize

                mediaTile(
                    item = item,
                    selected = isSelected,
                    enabled = isClickable,
                    showLivePhotoIndicator = showLivePhotoIndicator,
                    palette = palette,
                    modifier = Modifier.aspectRatio(1f).clickable {
                        // The first matching case wins, and a selected item never gets a message,
                        // so an item can always be deselected even if it would now be rejected.
                        val message = when {
                            isSelected -> null
                            isTooSmall -> defaultMessage
                            !belowMaxSize -> sizeMessage
                            insertLive && item.isVideo && !isVideoTooLong(item) -> tooLongMessage
                            hasLongVideos -> separateMessage
                            // For example, with maxSelection 9 and 9 items already selected, the
                            // tap shows maxMessage and nothing is added.
                            selectedItems.size >= maxSelection -> maxMessage
                            else -> null
                        }
                        when {
                            isSelected -> onRemove(item)
                            message != null -> Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
                            // With a single allowed pick, the item is submitted directly without
                            // first entering the selection.
                            maxSelection == 1 -> onSubmit(item)
                            // Past the free count the gate decides, and adds the item only if it
                            // lets the pick through.
                            !CaptureGate.requestCapture(context, selectionGateKey, selectedItems.size, freeMaxSelection, maxSelection) { onAdd(item) } -> onAdd(item)
                        }
                    }
                )
            }
        }
    }
}

/**
 * Loading placeholder of 24 fixed 120dp gray cells, using the same 4- or 5-column rule and the
 * same spacing as the real grid.
 */
@Composable
private fun mediaGridPlaceholder(palette: PickerPalette) {
    BoxWithConstraints(Modifier.fillMaxSize()) {
        val maxHorizontalSpace = maxWidth
        val rowCount = if (maxHorizontalSpace >= 480.dp) 5 else 4
        LazyVerticalGrid(
            columns = GridCells.Fixed(rowCount),
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(7.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            items(List(24) { it }) {
                Box(
                    Modifier.fillMaxWidth().height(120.dp).background(palette.surfaceVariant)
                )
            }
        }
    }
}

private fun isVideoTooLong(item: CameraMediaItem): Boolean =
    item.durationMs >= 0L && item.durationMs < maxVideoDurationMs

/**
 * Checks byte size, not duration. Video items pass whenever video is allowed; otherwise a limit of
 * 0 or less turns the check off, and a size must lie in 1 until limit. For example, with a limit
 * of 10_000_000, a size of 9_999_999 passes, while 10_000_000 and an unknown size of 0 both fail.
 */
private fun isWithinDurationLimit(
    item: CameraMediaItem,
    limit: Long,
    allowVideo: Boolean
): Boolean = if (allowVideo && item.isVideo) {
    true
} else {
    limit <= 0L || item.size in 1L until limit
}

/**
 * True when width divided by height is 0.1 or less; for example, 100x1000 gives 0.1 and counts as
 * too small. A height of 0 or less returns false, which also prevents division by zero.
 */
private fun isTooSmall(item: CameraMediaItem): Boolean =
    item.height > 0 && item.width.toFloat() / item.height <= 0.1f

/**
 * True only in convert-to-live mode with video allowed, for a video item for which isVideoTooLong
 * returns false.
 */
private fun isLongVideoSeparate(item: CameraMediaItem, allowVideo: Boolean, convertToLive: Boolean): Boolean =
    convertToLive && allowVideo && item.isVideo && !isVideoTooLong(item)

/**
 * One grid cell, drawn in layers: the thumbnail, then live-photo or GIF badges at top-start, then
 * a video duration row, then a dim layer for disabled items and finally the selection highlight
 * with a check icon.
 */
@Composable
private fun mediaTile(
    item: CameraMediaItem,
    selected: Boolean,
    enabled: Boolean,
    showLivePhotoIndicator: Boolean,
    palette: PickerPalette,
    modifier: Modifier = Modifier
) {
    Box(modifier) {
        glideMediaImage(item, item.displayName, Modifier.Companion.fillMaxSize())
        AnimatedVisibility(
            visible = showLivePhotoIndicator && item.isLivePhoto,
            modifier = Modifier.Companion.align(Alignment.Companion.TopStart),
            enter = fadeIn(tween(100)),
            exit = fadeOut(tween(100)),
            content = CameraPickerDefaults.livePhotoBadge
        )
        // The GIF badge is suppressed for live photos, so the two badges never share the top-start
        // corner.
        AnimatedVisibility(
            visible = item.isGif && !item.isLivePhoto,
            modifier = Modifier.Companion.align(Alignment.Companion.TopStart),
            enter = fadeIn(tween(100)),
            exit = fadeOut(tween(100)),
            content = CameraPickerDefaults.gifBadge
        )
        if (item.isVideo) {
            Row(
                Modifier.align(Alignment.Companion.BottomCenter).fillMaxWidth().padding(bottom = 1.dp),
                verticalAlignment = Alignment.Companion.CenterVertically
            ) {
                Spacer(Modifier.width(4.dp))
                Image(
                    painter = painterResource(R.drawable.ic_pick_image_video_indicator),
                    contentDescription = null,
                    modifier = Modifier.align(Alignment.Companion.Bottom)
                )
                Spacer(Modifier.weight(1f))
                Text(
                    text = formatDuration(item.durationMs),
                    modifier = Modifier.align(Alignment.Companion.Bottom).padding(end = 4.dp, bottom = 1.dp),
                    color = Color.White,
                    fontSize = 9.sp,
                    style = TextStyle(
                        shadow = Shadow(
                            Color.Black.copy(alpha = 0.5f),
                            Offset(0f, 1f),
                            1.5f
                        )
                    )
                )
            }
        }
        // Drawn above the thumbnail and badges but below the selection layer, so a selected
        // disabled item still shows its highlight.
        if (!enabled) {
            Box(Modifier.matchParentSize().background(Color.Black.copy(alpha = 0.5f)))
        }
        AnimatedVisibility(
            visible = selected,
            modifier = Modifier.matchParentSize(),
            enter = fadeIn(tween(100)),
            exit = fadeOut(tween(100))
        ) {
            Box(Modifier.matchParentSize()) {
                Box(
                    Modifier.matchParentSize()
                        .background(Color(0xFF676767).copy(alpha = 0.49f))
                        .border(BorderStroke(2.dp, Color(0xFFEAC2D0)))
                )
                Image(
                    painter = painterResource(R.drawable.ic_home_image_selection),
                    contentDescription = stringResource(R.string.select),
                    modifier = Modifier.Companion.align(Alignment.Companion.BottomEnd).padding(6.dp)
                )
            }
        }
    }
}

/**
 * Integer division truncates and minutes have no cap; for example, 125_500 ms gives 125 s and
 * "02:05", and 6_000_000 ms gives "100:00".
 */
private fun formatDuration(durationMs: Long): String {
    val seconds = durationMs / 1000
    return "%02d:%02d".format(seconds / 60, seconds % 60)
}

/**
 * Panel under the grid: a header with a counter and a start button, and a horizontal strip of the
 * selected items in selection order, where tapping a thumbnail removes that item.
 */
@Composable
private fun selectionPanel(
    items: List<CameraMediaItem>,
    maxSelection: Int,
    submitText: String?,
    palette: PickerPalette,
    onRemove: (CameraMediaItem) -> Unit,
    onSubmit: () -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .navigationBarsPadding()
            .background(palette.panelBackground)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().height(46.dp).padding(horizontal = 0.dp),
            verticalAlignment = Alignment.Companion.CenterVertically
        ) {
            Spacer(Modifier.width(18.dp))
            Text(
                text = stringResource(R.string.pick_image_selection_counter, maxSelection),
                color = Color(0xFF4B4B4B),
                fontSize = 12.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            Spacer(Modifier.width(8.dp))
            // Shows selected over maximum, for example "3/9".
            Text(
                text = "${items.size}/$maxSelection",
                modifier = Modifier.padding(bottom = 1.dp),
                color = Color(0xFF999999),
                fontSize = 11.sp
            )
            Spacer(Modifier.weight(1f))
            // The button is active only when at least one item is selected; with an empty
            // selection it shows only an outline and ignores taps.
            selectionStartButton(
                selected = items.isNotEmpty(),
                onClick = onSubmit
            ) {
                // Caller-supplied submitText replaces the default label when it is not null.
                Text(submitText ?: stringResource(R.string.pick_image_start_collage))
            }
            Spacer(Modifier.width(14.dp))
        }
        // Gesture exclusion keeps horizontal swipes in this strip from being taken by system edge
        // gestures such as back.
        LazyRow(
            modifier = Modifier.fillMaxWidth()
                .padding(top = 3.dp, bottom = 30.dp)
                .systemGestureExclusion()
                .height(58.dp),
            contentPadding = PaddingValues(horizontal = 18.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Keyed by uri string, which matches how the grid identifies selected items.
            itemsIndexed(items, key = { _, item -> item.uri.toString() }) { index, item ->
                selectedThumb(
                    item = item,
                    index = index,
                    palette = palette,
                    onRemove = { onRemove(item) }
                )
            }
        }
    }
}

/**
 * Pill button that is filled when selected is true and outlined otherwise, with clicks enabled
 * only in the selected state; it passes its text colour and size to the content through
 * LocalTextStyle.
 */
@Composable
private fun selectionStartButton(
    selected: Boolean,
    onClick: () -> Unit,
    content: @Composable () -> Unit
) {
    val shape = RoundedCornerShape(50.dp)
    val backgroundModifier = if (selected) {
        Modifier.background(Color(0xFFEAC2D0), shape)
    } else {
        Modifier.border(BorderStroke(1.dp, Color(0xFFD1D1D1)), shape)
    }
    Box(
        modifier = backgroundModifier
            .clip(shape)
            .noRippleClickable(enabled = selected, onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 5.dp),
        contentAlignment = Alignment.Companion.Center
    ) {
        CompositionLocalProvider(
            LocalTextStyle provides TextStyle(color = if (selected) Color.White else Color(0xFF999999), fontSize = 12.sp)
        ) {
            content()
        }
    }
}

/**
 * Square 58dp thumbnail of a selected item with a delete icon at top-end; a tap anywhere on it
 * calls onRemove.
 */
@Composable
private fun selectedThumb(
    item: CameraMediaItem,
    index: Int,
    palette: PickerPalette,
    modifier: Modifier = Modifier,
    onRemove: () -> Unit
) {
    Box(
        modifier = modifier.size(58.dp)
            .background(palette.surfaceVariant)
            .noRippleClickable(onClick = onRemove)
    ) {
        glideMediaImage(item, item.displayName, Modifier.Companion.fillMaxSize())
        Box(
            modifier = Modifier.align(Alignment.Companion.TopEnd).padding(4.dp),
            contentAlignment = Alignment.Companion.Center
        ) {
            Image(
                painter = painterResource(R.drawable.ic_pick_image_selection_delete),
                contentDescription = stringResource(R.string.cancel),
                modifier = Modifier.size(12.dp)
            )
        }
    }
}

/**
 * Two chips that switch between image and live-photo modes; the chip whose type equals mode is
 * shown as selected.
 */
@Composable
private fun pictureModes(
    mode: PickerItemType,
    palette: PickerPalette,
    onSelect: (PickerItemType) -> Unit
) {
    Row(
        modifier = Modifier.fillMaxWidth().height(48.dp).padding(horizontal = 18.dp),
        horizontalArrangement = Arrangement.Absolute.SpaceAround,
        verticalAlignment = Alignment.Companion.CenterVertically
    ) {
        pictureModeChip(
            stringResource(R.string.pick_image_picture_mode_image),
            mode == PickerItemType.Image,
            palette
        ) { onSelect(PickerItemType.Image) }
        pictureModeChip(
            stringResource(R.string.pick_image_picture_mode_live_photo),
            mode == PickerItemType.LivePhoto,
            palette
        ) { onSelect(PickerItemType.LivePhoto) }
    }
}

/**
 * Selected chips fill with palette.primary and draw their text in the background colour;
 * unselected chips swap these, using onPrimary as the fill.
 */
@Composable
private fun pictureModeChip(label: String, selected: Boolean, palette: PickerPalette, onClick: () -> Unit) {
    Box(
        modifier = Modifier.clip(RoundedCornerShape(18.dp))
            .background(if (selected) palette.primary else palette.onPrimary)
            .noRippleClickable(onClick = onClick)
            .padding(horizontal = 18.dp, vertical = 7.dp),
        contentAlignment = Alignment.Companion.Center
    ) {
        Text(
            label,
            color = if (selected) palette.background else palette.primary,
            fontSize = 13.sp,
            fontWeight = FontWeight.Companion.Medium
        )
    }
}

/**
 * Small 20dp spinner used while loading is slow.
 */
@Composable
private fun loadingIndicator(modifier: Modifier = Modifier) {
    CircularProgressIndicator(
        modifier = modifier.size(20.dp),
        color = Color(0xFFEAC2D0),
        strokeWidth = 2.dp
    )
}

/**
 * Centered failure message with a retry button that calls onRetry.
 */
@Composable
private fun mediaLoadFailedPane(palette: PickerPalette, onRetry: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxSize().padding(horizontal = 32.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Companion.CenterHorizontally
    ) {
        Text(
            stringResource(R.string.pick_image_load_failed),
            color = palette.secondaryText,
            style = androidx.compose.material3.MaterialTheme.typography.bodyLarge
        )
        Spacer(Modifier.height(18.dp))
        Button(
            onClick = onRetry,
            colors = ButtonDefaults.buttonColors(containerColor = palette.accent, contentColor = Color.White),
            content = CameraPickerDefaults.retryButtonContent
        )
    }
}

/**
 * Permission prompt: a top bar without a folder toggle, because onTitleClick is null, above
 * centered text and a button that calls onRequest.
 */
@Composable
private fun permissionRequestPane(title: String, palette: PickerPalette, onBack: () -> Unit, onRequest: () -> Unit) {
    Column(Modifier.fillMaxSize()) {
        Spacer(Modifier.statusBarsPadding())
        pickerTopBar(title, palette, onBack, null)
        Box(
            modifier = Modifier.fillMaxSize().padding(horizontal = 32.dp),
            contentAlignment = Alignment.Companion.Center
        ) {
            Column(horizontalAlignment = Alignment.Companion.CenterHorizontally) {
                Text(
                    stringResource(R.string.home_request_permission_button_desp),
                    color = palette.primary,
                    style = androidx.compose.material3.MaterialTheme.typography.bodyLarge
                )
                Spacer(Modifier.height(18.dp))
                Button(
                    onClick = onRequest,
                    colors = ButtonDefaults.buttonColors(containerColor = palette.accent, contentColor = Color.White),
                    content = CameraPickerDefaults.permissionButtonContent
                )
            }
        }
    }
}

/**
 * Back icon on the left and a centered title; when onTitleClick is provided, the title also
 * becomes clickable and shows an expand arrow.
 */
@Composable
private fun pickerTopBar(title: String, palette: PickerPalette, onBack: () -> Unit, onTitleClick: (() -> Unit)?) {
    Box(Modifier.fillMaxWidth().height(58.dp)) {
        Image(
            painter = painterResource(R.drawable.ic_image_pick_back),
            contentDescription = stringResource(R.string.back),
            modifier = Modifier.noRippleClickable(onClick = onBack)
                .padding(start = 11.dp, top = 22.dp, end = 11.dp, bottom = 18.dp),
            colorFilter = ColorFilter.Companion.tint(palette.primary)
        )
        Row(
            modifier = Modifier.align(Alignment.Companion.Center).padding(top = 3.dp)
                .then(if (onTitleClick != null) Modifier.noRippleClickable(onClick = onTitleClick) else Modifier),
            verticalAlignment = Alignment.Companion.CenterVertically
        ) {
            Text(
                title,
                color = palette.primary,
                fontWeight = FontWeight.Companion.SemiBold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            if (onTitleClick != null) {
                Spacer(Modifier.width(5.dp))
                Image(
                    painter = painterResource(R.drawable.ic_home_expand_image_categories),
                    contentDescription = stringResource(R.string.expand),
                    modifier = Modifier
                )
            }
        }
    }
}

/**
 * Hosts an ImageView through AndroidView and loads the item into it with Glide. The factory runs
 * once per view, and update runs again whenever item or contentDescription changes, starting a new
 * load into the same view.
 */
@Composable
private fun glideMediaImage(
    item: CameraMediaItem?,
    contentDescription: String?,
    modifier: Modifier = Modifier
) {
    AndroidView(
        factory = { context ->
            AppCompatImageView(context).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                scaleType = ImageView.ScaleType.CENTER_CROP
            }
        },
        modifier = modifier,
        update = { imageView ->
            imageView.contentDescription = contentDescription
            if (item == null) {
                // Clearing cancels any pending load for this reused view before the drawable is
                // removed, so an earlier request cannot fill it later.
                Glide.with(imageView).clear(imageView)
                imageView.setImageDrawable(null)
            } else {
                // A file path is preferred over the content uri when dataPath is present.
                val source = item.dataPath ?: item.uri
                // Videos load as drawables, letting Glide decode a frame; other items load with
                // asBitmap, so animated images show a still frame.
                if (item.isVideo) {
                    Glide.with(imageView)
                        .load(source)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(imageView)
                } else {
                    Glide.with(imageView)
                        .asBitmap()
                        .load(source)
                        .transition(BitmapTransitionOptions.withCrossFade())
                        .into(imageView)
                }
            }
        }
    )
}
