/*
 * Builds a Compose editor screen that shows one source image under a filter tint, with a
 * scrollable tab row and a tool panel below it. CameraBackgroundScreen owns the selected tab and
 * the current filter colour. BackgroundToolContent shows BackgroundFilterPanel only for the Filter
 * tab. The panel reports its tint upward through onFilter after each composition, and the screen
 * keeps that value and passes it to onSave when the check icon is tapped. The file also builds the
 * intent that opens CameraBackgroundActivity on a single image, and reads that image's uri back
 * out of an intent.
 */
package com.miroto.camera.background

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.ImageView
import androidx.activity.compose.BackHandler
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
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.saveable.rememberSaveableStateHolder
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.bumptech.glide.Glide
import com.miroto.camera.R

/**
 * Key for an array of image uris; createLivePhotoCoverEditorIntent puts a one-element array under
 * it and readSourceUri reads only its first element.
 */
private const val IMAGE_URIS_EXTRA = "image_uris"
/**
 * Key of a boolean extra that createLivePhotoCoverEditorIntent always sets to true.
 */
private const val MODE_LIVE_PHOTO_COVER_EDITOR_EXTRA = "mode_live_photo_cover_editor"

/**
 * Both a back press and the close icon call onClose, and the check icon calls onSave. The tab and
 * filter are held with remember, so they start fresh when the composition is recreated; the filter
 * is filled in again only once the filter panel reports.
 */
@Composable
internal fun CameraBackgroundScreen(
    uri: Uri?,
    onClose: () -> Unit,
    onSave: (Color?) -> Unit,
) {
    BackHandler(onBack = onClose)
    // Starts on the Filter tab, so the filter panel is the first tool content shown.
    var currentTab by remember { mutableStateOf(BackgroundTab.Filter) }
    // The filter panel's choice: its tint at the chosen strength, or null for no filter.
    var filter by remember { mutableStateOf<Color?>(null) }
    BoxWithConstraints(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFFF6F6F6))
            .systemBarsPadding(),
    ) {
        // Splits the height three ways; for example, a maxHeight of 800dp gives a 500dp image
        // area, a 44dp tab row and 800 - 500 - 44 = 256dp for the tool content.
        val panelHeight = maxHeight * 0.625f
        val tabHeight = 44.dp
        val panelContentHeight = maxHeight - panelHeight - tabHeight
        // Width over height of the preview, 9/16, handed to BackgroundImageContent.
        val imageAspectRatio = 0.5625f

        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(panelHeight),
                contentAlignment = Alignment.TopStart,
            ) {
                // Inner constraints scope whose bounds are the image area less 60dp at the top and
                // 30dp at the bottom, which leaves room for the two icons drawn above it.
                BoxWithConstraints(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(top = 60.dp, bottom = 30.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    // A new BackgroundImageContent is built each time this block recomposes, so a
                    // change of filter reaches the preview on the next pass; BoxContent runs with
                    // it as receiver inside this constraints scope.
                    with(BackgroundImageContent(aspectRatio = imageAspectRatio, imageUri = uri, filter = filter)) {
                        BoxContent()
                    }
                }
                // Close icon, placed at the top start by the enclosing Box's contentAlignment.
                Image(
                    painter = painterResource(R.drawable.ic_background_close),
                    contentDescription = stringResource(R.string.exit),
                    modifier = Modifier
                        .padding(start = 8.dp, top = 12.dp)
                        .noRippleClickable(onClose),
                )
                // The click lambda reads filter when tapped, so onSave gets the value last
                // reported by the panel, or null if no filter is chosen.
                Image(
                    painter = painterResource(R.drawable.ic_background_editor_check),
                    contentDescription = stringResource(R.string.save),
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(top = 12.dp, end = 8.dp)
                        .noRippleClickable { onSave(filter) },
                )
            }

            BackgroundTabRow(
                selectedTab = currentTab,
                onSelected = { currentTab = it },
            )

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(panelContentHeight)
                    .background(Color.White),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Spacer(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(1.dp)
                        .background(Color(0xFFF7F7F7)),
                )
                // weight(1f) lets the tool content take whatever height is left under the 1dp
                // divider in the white column.
                BackgroundToolContent(
                    selectedTab = currentTab,
                    uri = uri,
                    onFilter = { filter = it },
                    modifier = Modifier.weight(1f),
                )
            }
        }
    }
}

@Composable
private fun BackgroundTabRow(
    selectedTab: BackgroundTab,
    onSelected: (BackgroundTab) -> Unit,
) {
    val listState = rememberLazyListState()
    // indexOf returns -1 for a tab not in entries; coerceAtLeast(0) maps that to the first tab for
    // the scroll below.
    val selectedIndex = BackgroundTab.entries.indexOf(selectedTab).coerceAtLeast(0)
    // Runs once when the row enters composition, not on later selection changes. It scrolls so the
    // selected tab sits about two slots in from the left: index 5 scrolls to item 3, while index 1
    // gives -1, which is clamped to 0.
    LaunchedEffect(Unit) {
        listState.scrollToItem((selectedIndex - 2).coerceAtLeast(0))
    }
    LazyRow(
        modifier = Modifier
            .fillMaxWidth()
            .height(44.dp)
            .background(Color.White),
        state = listState,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Tabs are keyed by label, so labels must be distinct, since LazyRow rejects duplicate
        // keys.
        items(
            count = BackgroundTab.entries.size,
            key = { BackgroundTab.entries[it].label },
        ) { index ->
            val tab = BackgroundTab.entries[index]
            val selected = tab == selectedTab
            Column(
                modifier = Modifier
                    .height(44.dp)
                    .clickable { onSelected(tab) },
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    text = tab.label,
                    color = if (selected) Color(0xFF333333) else Color(0xFF999999),
                    fontSize = 14.sp,
                    fontWeight = if (selected) FontWeight.Medium else FontWeight.Normal,
                )
                Spacer(modifier = Modifier.height(5.dp))
                // The underline is always laid out and only turns transparent when not selected,
                // so every tab keeps the same height and its text does not shift on selection.
                Box(
                    modifier = Modifier
                        .width(18.dp)
                        .height(2.dp)
                        .background(if (selected) Color(0xFF333333) else Color.Transparent),
                )
            }
        }
    }
}

@Composable
private fun BackgroundToolContent(
    selectedTab: BackgroundTab,
    uri: Uri?,
    onFilter: (Color?) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The filter panel is wrapped in a saveable state provider keyed by the tab's name. When
    // another tab is shown, the panel's rememberSaveable values (category, filter and strength)
    // are kept, and they are restored when the Filter tab comes back.
    val stateHolder = rememberSaveableStateHolder()
    if (selectedTab == BackgroundTab.Filter) {
        stateHolder.SaveableStateProvider(BackgroundTab.Filter.name) {
            BackgroundFilterPanel(uri = uri, onFilter = onFilter, modifier = modifier)
        }
    } else {
        // Every tab other than Filter shows only its own label, centred in the tool area.
        Column(
            modifier = modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = selectedTab.label,
                color = Color(0xFF999999),
                fontSize = 12.sp,
                textAlign = TextAlign.Center,
            )
        }
    }
}

@Composable
private fun BackgroundFilterPanel(uri: Uri?, onFilter: (Color?) -> Unit, modifier: Modifier = Modifier) {
    // Starts on the second category chip. The chip selection only changes the highlight; the
    // filter row below is the same fixed list whichever chip is picked.
    var selectedCategoryIndex by rememberSaveable { mutableIntStateOf(1) }
    var selectedFilterIndex by rememberSaveable { mutableIntStateOf(0) }
    // Used as the alpha of the chosen tint; 0.72 is the start value, and the Slider's default 0..1
    // range matches the alpha range.
    var filterStrength by rememberSaveable { mutableFloatStateOf(0.72f) }
    val categories = remember { listOf("收藏", "热门", "美白", "韩风", "古早", "渐变", "富士") }
    // A fixed list built once per composition of the panel. Index 0 is the default item, which the
    // code below treats as "no filter" and BackgroundFilterItem draws as the placeholder.
    val filters = remember {
        listOf(
            BackgroundFilterItemModel.defaultItem(),
            BackgroundFilterItemModel(
                id = 1L,
                categoryId = 1L,
                filterName = "A01",
                previewTint = Color(0xFFFFE1D6),
            ),
            BackgroundFilterItemModel(
                id = 2L,
                categoryId = 1L,
                filterName = "A02",
                previewTint = Color(0xFFEBD7FF),
                isFavorite = true,
            ),
            BackgroundFilterItemModel(
                id = 3L,
                categoryId = 1L,
                filterName = "A03",
                previewTint = Color(0xFFDDF4FF),
            ),
            BackgroundFilterItemModel(
                id = 4L,
                categoryId = 1L,
                filterName = "A04",
                previewTint = Color(0xFFE6F7DF),
            ),
            BackgroundFilterItemModel(
                id = 5L,
                categoryId = 1L,
                filterName = "A05",
                previewTint = Color(0xFFFFF0C7),
                unlockType = BackgroundUnlockType.Payment,
            ),
            BackgroundFilterItemModel(
                id = 6L,
                categoryId = 1L,
                filterName = "B01",
                previewTint = Color(0xFFE5E5E5),
            ),
        )
    }
    // Index 0 is no filter; any other item hands on its tint at the chosen strength.
    val filter = if (selectedFilterIndex == 0) null else filters[selectedFilterIndex].previewTint.copy(alpha = filterStrength)
    // SideEffect runs after every successful composition of the panel, so the parent gets the
    // current value each time. For example, choosing A02 at strength 0.5 sends 0xFFEBD7FF with
    // alpha 0.5. While another tab is shown, nothing is sent and the parent keeps the last value.
    SideEffect { onFilter(filter) }

    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Spacer(modifier = Modifier.height(7.dp))
        LazyRow(
            modifier = Modifier
                .fillMaxWidth()
                .height(42.dp),
            contentPadding = PaddingValues(horizontal = 30.dp),
            horizontalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            // Chips are keyed by position, and each click stores its index in the saved category
            // state.
            items(categories.size) { index ->
                BackgroundFilterCategoryItem(
                    title = categories[index],
                    selected = selectedCategoryIndex == index,
                    onClick = { selectedCategoryIndex = index },
                )
            }
        }
        Spacer(modifier = Modifier.height(19.dp))
        LazyRow(
            modifier = Modifier
                .fillMaxWidth()
                .height(80.dp),
            contentPadding = PaddingValues(horizontal = 44.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            // Tapping an item only stores its index; the tint sent upward is worked out from that
            // index on the next composition.
            items(filters.size) { index ->
                BackgroundFilterItem(
                    uri = uri,
                    item = filters[index],
                    selected = selectedFilterIndex == index,
                    onClick = { selectedFilterIndex = index },
                )
            }
        }
        // The strength slider appears only for a real filter. filterStrength is not reset when the
        // filter changes, so the next filter picks up the current strength.
        if (selectedFilterIndex != 0) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 65.dp, top = 6.dp, end = 33.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                Slider(
                    value = filterStrength,
                    onValueChange = { filterStrength = it },
                    modifier = Modifier
                        .weight(1f)
                        .height(48.dp),
                    colors = SliderDefaults.colors(
                        thumbColor = Color(0xFF333333),
                        activeTrackColor = Color(0xFF333333),
                        inactiveTrackColor = Color(0xFFE1E1E1),
                    ),
                )
                // Size 40dp followed by 8dp inner padding leaves a 24dp area for the drawable
                // inside larger bounds.
                Image(
                    painter = painterResource(R.drawable.ic_contrast),
                    contentDescription = stringResource(R.string.background_filter_show_original),
                    modifier = Modifier
                        .padding(start = 8.dp, bottom = 2.dp)
                        .size(40.dp)
                        .padding(8.dp),
                )
            }
        }
    }
}

@Composable
private fun BackgroundFilterCategoryItem(
    title: String,
    selected: Boolean,
    onClick: () -> Unit,
) {
    Row(
        modifier = Modifier.height(42.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // noRippleClickable comes before the horizontal padding, so the touch area covers the
        // whole pill, padding included.
        Box(
            modifier = Modifier
                .height(28.dp)
                .background(
                    color = if (selected) Color(0xFFECC1CE) else Color.Transparent,
                    shape = RoundedCornerShape(14.dp),
                )
                .noRippleClickable(onClick)
                .padding(horizontal = 13.dp),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = title,
                color = if (selected) Color.White else Color(0xFF999999),
                fontSize = 14.sp,
            )
        }
    }
}

@Composable
private fun BackgroundFilterItem(
    uri: Uri?,
    item: BackgroundFilterItemModel,
    selected: Boolean,
    onClick: () -> Unit,
) {
    Column(
        modifier = Modifier.noRippleClickable(onClick),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box(
            modifier = Modifier.size(50.dp),
            contentAlignment = Alignment.Center,
        ) {
            // The placeholder draws a circular clear icon that changes colour on selection; every
            // other item draws the source image over its preview tint.
            if (item.isPlaceholder) {
                Box(
                    modifier = Modifier
                        .size(42.dp)
                        .clip(CircleShape)
                        .background(if (selected) Color(0xFFEAC2D0) else Color(0xFFEBEBEB)),
                    contentAlignment = Alignment.Center,
                ) {
                    Image(
                        painter = painterResource(R.drawable.ic_background_filter_clear_original),
                        contentDescription = item.filterName,
                        modifier = Modifier
                            .size(28.dp)
                            .padding(4.dp),
                        colorFilter = ColorFilter.tint(
                            if (selected) Color.White else Color(0xFF979797),
                        ),
                    )
                }
            } else {
                Box(
                    modifier = Modifier
                        .size(50.dp)
                        .clip(RoundedCornerShape(4.dp))
                        .background(item.previewTint),
                    contentAlignment = Alignment.TopStart,
                ) {
                    // A classic ImageView loaded by Glide, center-cropped. Its 0.68 alpha lets the
                    // square's previewTint background show through the photo, so each tile looks
                    // tinted.
                    AndroidView(
                        factory = { context ->
                            ImageView(context).apply {
                                scaleType = ImageView.ScaleType.CENTER_CROP
                                alpha = 0.68f
                            }
                        },
                        modifier = Modifier.fillMaxSize(),
                        update = { imageView ->
                            Glide.with(imageView)
                                .load(uri)
                                .centerCrop()
                                .into(imageView)
                        },
                    )
                }
            }
            // A 54dp border drawn around the 50dp tile marks the selection; the placeholder shows
            // its selection through its circle colour instead.
            if (selected && !item.isPlaceholder) {
                Box(
                    modifier = Modifier
                        .size(54.dp)
                        .border(
                            width = 2.dp,
                            color = Color(0xFFECC1CE),
                            shape = RoundedCornerShape(5.dp),
                        ),
                )
            }
            // Ads gets the ads lock icon, and any other type except None, such as Payment on A05,
            // gets the payment lock icon.
            if (item.unlockType != BackgroundUnlockType.None) {
                Image(
                    painter = painterResource(
                        if (item.unlockType == BackgroundUnlockType.Ads) {
                            R.drawable.ic_locked_by_ads
                        } else {
                            R.drawable.ic_locked_by_payment
                        },
                    ),
                    contentDescription = null,
                    modifier = Modifier
                        .align(Alignment.Center)
                        .padding(start = 30.dp, bottom = 24.dp),
                )
            }
            // Badge in the tile's bottom end corner for items flagged as favourite, such as A02.
            if (item.isFavorite) {
                Image(
                    painter = painterResource(R.drawable.image_background_favorite_filter),
                    contentDescription = stringResource(R.string.background_favorite),
                    modifier = Modifier
                        .align(Alignment.BottomEnd)
                        .padding(end = 4.dp, bottom = 4.dp),
                )
            }
        }
        // The placeholder shows a fixed label in place of its filterName. The 50dp width matches
        // the tile, so names are centred under it.
        Text(
            text = if (item.isPlaceholder) "原图" else item.filterName,
            modifier = Modifier
                .padding(top = 4.dp)
                .width(50.dp),
            color = Color(0xFFACACAC),
            fontSize = 11.sp,
            textAlign = TextAlign.Center,
        )
    }
}

/**
 * The source uri is put both as the intent data and as a one-element image_uris array, so
 * readSourceUri finds it either way. FLAG_ACTIVITY_SINGLE_TOP makes Android hand the intent to an
 * existing instance at the top of the task, through onNewIntent, rather than starting a new one.
 */
fun createLivePhotoCoverEditorIntent(context: Context, sourceUri: Uri): Intent =
    Intent(context, CameraBackgroundActivity::class.java)
        .setData(sourceUri)
        .putExtra(IMAGE_URIS_EXTRA, arrayOf(sourceUri))
        .putExtra(MODE_LIVE_PHOTO_COVER_EDITOR_EXTRA, true)
        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)

// Clickable without ripple indication.
private fun Modifier.noRippleClickable(onClick: () -> Unit): Modifier =
    clickable(
        interactionSource = MutableInteractionSource(),
        indication = null,
        onClick = onClick,
    )

// Takes the first uri of the image_uris extra, falling back to the intent data.
internal fun readSourceUri(intent: Intent): Uri? {
    // The as? cast turns a first element that is not a Uri into null, and an empty or missing
    // array also gives null, so both cases fall through to intent.data.
    val uri = intent.getParcelableArrayExtra(IMAGE_URIS_EXTRA)?.firstOrNull() as? Uri
    return uri ?: intent.data
}
