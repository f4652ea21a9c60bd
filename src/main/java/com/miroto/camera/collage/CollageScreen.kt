/*
 * Renders a collage editor whose state lives in remembered Compose state: the mode, template,
 * ratio, stitch orientation, a per-cell transform map keyed by image index, and the selected and
 * dragging cell. In Collage mode each template cell's fractional bounds are scaled to the measured
 * canvas. Its image is then offset and scaled from the stored transform, and drag gestures write
 * clamped transforms back into the shared map. In the other mode the images are only laid out in a
 * scrollable column or row. The bottom bar changes template (clearing transforms and selection),
 * ratio or orientation, and the save icon snapshots everything into one CollageExportState.
 */
package com.miroto.camera.collage

import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.miroto.camera.R
import kotlin.math.roundToInt

/**
 * Colour of the handle bars drawn around the selected cell.
 */
private val AccentColor = Color(0xFFEAC2D0)

/**
 * Collage editor: a template of cells (each image panned and zoomed in its cell) at a chosen
 * ratio, or the images stitched into one long strip. Save hands the settings to onExport.
 */
@Composable
internal fun CollageScreen(
    imageUris: List<Uri>,
    onClose: () -> Unit,
    onExport: (CollageExportState) -> Unit,
) {
    // Keyed on the image count, so the list is rebuilt only when the number of images changes;
    // templates.first() on the next lines throws if a count yields no templates.
    val templates = remember(imageUris.size) { CollageTemplate.getTemplatesByCount(imageUris.size) }
    var workMode by remember { mutableStateOf(CollageMode.Collage) }
    var template by remember { mutableStateOf(templates.first()) }
    var ratio by remember { mutableStateOf(CollageRatio.Presets.first()) }
    var orientation by remember { mutableStateOf(CollageOrientation.Vertical) }
    // Transform per image index; an index with no entry is drawn with PieceTransform.identity(),
    // so an empty map shows every image unmoved.
    val pieceTransforms = remember { mutableStateMapOf<Int, PieceTransform>() }
    // Index of the cell that shows handle bars; null shows none.
    var selectedPiece by remember { mutableStateOf<Int?>(null) }
    // Passed to the gesture handler as a MutableState holder rather than a delegated var, so each
    // cell's handler reads and writes the same value.
    val draggingPiece = remember { mutableStateOf<Int?>(null) }

    Column(Modifier.fillMaxSize().background(Color(0xFFF6F6F6)).statusBarsPadding().navigationBarsPadding()) {
        Row(Modifier.fillMaxWidth().height(56.dp), verticalAlignment = Alignment.CenterVertically) {
            Image(
                painter = painterResource(R.drawable.ic_collage_exit),
                contentDescription = stringResource(R.string.exit),
                modifier = Modifier.clickable(onClick = onClose).padding(16.dp)
            )
            // The weight gives the mode tabs all the width left between the two icons, and they
            // are centred inside it.
            Row(Modifier.weight(1f), horizontalArrangement = Arrangement.Center) {
                // Tapping a tab only switches workMode; template, ratio, transforms and
                // orientation are kept, so switching back restores the previous layout.
                CollageMode.entries.forEach { mode ->
                    Text(
                        text = mode.title,
                        color = if (mode == workMode) Color(0xFF4B4B4B) else Color(0xFF999999),
                        fontSize = 15.sp,
                        modifier = Modifier.clickable { workMode = mode }.padding(horizontal = 12.dp, vertical = 8.dp)
                    )
                }
            }
            Image(
                painter = painterResource(R.drawable.ic_collage_save),
                contentDescription = stringResource(R.string.save),
                modifier = Modifier.clickable {
                    // toMap() copies the state map, so the exported transforms stay fixed even if
                    // editing continues on this screen.
                    onExport(CollageExportState(imageUris, workMode, template, ratio, orientation, pieceTransforms.toMap()))
                }.padding(16.dp)
            )
        }
        // Fills the height left between the top bar and the bottom controls, with the canvas
        // centred inside the padded area.
        Box(Modifier.weight(1f).fillMaxWidth().padding(16.dp), contentAlignment = Alignment.Center) {
            if (workMode == CollageMode.Collage) {
                // aspectRatio sizes the white canvas to the chosen ratio within the available box,
                // and BoxWithConstraints exposes that size so cells can be placed in pixels.
                BoxWithConstraints(Modifier.aspectRatio(ratio.aspectRatio).background(Color.White)) {
                    // Cell fractions are multiplied by these bounds; for example, a cell with left
                    // 0.5 and width 0.5 on a 1000px-wide canvas starts at x=500 and is 500px wide.
                    val widthPx = constraints.maxWidth.toFloat()
                    val heightPx = constraints.maxHeight.toFloat()
                    val density = LocalDensity.current
                    // Cells are matched to images by index, and a cell with no image at that index
                    // is skipped, so it stays blank.
                    template.cells.forEachIndexed { index, cell ->
                        val uri = imageUris.getOrNull(index) ?: return@forEachIndexed
                        val transform = pieceTransforms[index] ?: PieceTransform.identity()
                        // Offset and size come first, so the cell's own clip shape, the
                        // rectangular clip and the gesture input all act on the cell's rectangle.
                        Box(
                            Modifier
                                .offset { IntOffset((cell.left * widthPx).roundToInt(), (cell.top * heightPx).roundToInt()) }
                                .size(with(density) { (cell.width * widthPx).toDp() }, with(density) { (cell.height * heightPx).toDp() })
                                .then(cell.getClipModifier())
                                .clipToBounds()
                                .pointerInput(index) {
                                    // A handler is built each time this pointerInput block starts,
                                    // which it does again only when index changes; every transform
                                    // it reports passes through clamp() before it is stored in the
                                    // shared map.
                                    with(
                                        PieceDragGestureHandler(
                                            pieceTransforms = pieceTransforms,
                                            index = index,
                                            onPieceSelected = { selectedPiece = it },
                                            onPieceTransformChanged = { i, t -> pieceTransforms[i] = t.clamp() },
                                            draggingPiece = draggingPiece
                                        )
                                    ) { handleDrag() }
                                }
                        ) {
                            // Crop makes the image fill the cell first, and the stored scale and
                            // pan are then applied on top through the graphics layer.
                            AsyncImage(
                                model = uri,
                                contentDescription = null,
                                contentScale = ContentScale.Crop,
                                modifier = Modifier.fillMaxSize().graphicsLayer {
                                    // Scaling happens about the layer's default centre pivot, so
                                    // zooming keeps the image centred in the cell.
                                    scaleX = transform.scale
                                    scaleY = transform.scale
                                    // Pan is stored as a fraction of the cell size, so it follows
                                    // ratio changes; for example, panX 0.1 in a 400px-wide cell
                                    // shifts the image 40px.
                                    translationX = transform.panX * size.width
                                    translationY = transform.panY * size.height
                                }
                            )
                            // Drawn after the image, so the border sits on top of it.
                            cell.PathBorder(Color.White, 4f)
                            // Only the selected cell draws handle bars, above its border.
                            if (selectedPiece == index) cell.HandleBars(template, index, AccentColor, 6f, 6f)
                        }
                    }
                }
            } else {
                // Stitch mode keeps no per-image state; it only previews the images in the chosen
                // orientation.
                val vertical = orientation == CollageOrientation.Vertical
                if (vertical) {
                    // Each image spans the full width, with its height following its own aspect,
                    // and the column scrolls once the images exceed the available height.
                    Column(Modifier.fillMaxHeight().verticalScroll(rememberScrollState())) {
                        imageUris.forEach { uri ->
                            AsyncImage(model = uri, contentDescription = null, contentScale = ContentScale.FillWidth, modifier = Modifier.fillMaxWidth())
                        }
                    }
                } else {
                    // Every image gets the same 320.dp height, with its width following its
                    // aspect, and the row scrolls sideways.
                    Row(Modifier.fillMaxWidth().horizontalScroll(rememberScrollState())) {
                        imageUris.forEach { uri ->
                            AsyncImage(model = uri, contentDescription = null, contentScale = ContentScale.FillHeight, modifier = Modifier.height(320.dp))
                        }
                    }
                }
            }
        }
        if (workMode == CollageMode.Collage) {
            LazyRow(Modifier.fillMaxWidth().background(Color.White)) {
                // Choosing a template clears all transforms and the selection, so no pan or zoom
                // from the old layout's cells carries over to the new cells at the same index.
                items(templates.size) { index ->
                    with(TemplateItemContent(templates, { template = it; pieceTransforms.clear(); selectedPiece = null }, template)) {
                        invoke(index)
                    }
                }
            }
            // One icon per preset; the selected one uses its selected drawable, and tapping any
            // icon only changes the canvas ratio.
            Row(Modifier.fillMaxWidth().background(Color.White).horizontalScroll(rememberScrollState())) {
                CollageRatio.Presets.forEach { preset ->
                    Image(
                        painter = painterResource(if (preset == ratio) preset.selectedIconId else preset.unselectedIconId),
                        contentDescription = preset.labelText,
                        modifier = Modifier.clickable { ratio = preset }.padding(8.dp)
                    )
                }
            }
        } else {
            // Two toggles, each showing its selected drawable only when it matches the current
            // orientation.
            Row(Modifier.fillMaxWidth().background(Color.White), horizontalArrangement = Arrangement.Center) {
                Image(
                    painter = painterResource(
                        if (orientation == CollageOrientation.Vertical) R.drawable.ic_stitching_orientation_vertical_selected
                        else R.drawable.ic_stitching_orientation_vertical_unselected
                    ),
                    contentDescription = CollageOrientation.Vertical.name,
                    modifier = Modifier.clickable { orientation = CollageOrientation.Vertical }.padding(12.dp)
                )
                Image(
                    painter = painterResource(
                        if (orientation == CollageOrientation.Horizontal) R.drawable.ic_stitching_orientation_horizontal_selected
                        else R.drawable.ic_stitching_orientation_horizontal_unselected
                    ),
                    contentDescription = CollageOrientation.Horizontal.name,
                    modifier = Modifier.clickable { orientation = CollageOrientation.Horizontal }.padding(12.dp)
                )
            }
        }
    }
}
