/*
 * Helpers for the picker view model: pruning a selection to media still present in the folders,
 * refresh timing constants, and a read-then-assign state update.
 */
package com.miroto.camera.picker

import kotlinx.coroutines.flow.MutableStateFlow

internal fun retainSelectedItems(
    selectedItems: List<CameraMediaItem>,
    folders: List<CameraMediaFolder>,
): List<CameraMediaItem> {
    // An empty selection is returned as is, without building the URI set.
    if (selectedItems.isEmpty()) return selectedItems
    val allowedUris = folders.asSequence()
        .flatMap { folder -> folder.items.asSequence() }
        .map { item -> item.uri }
        .toSet()
    // Matches on URI only, so the selection keeps its order and any duplicates.
    return selectedItems.filter { item -> item.uri in allowedUris }
}

private const val REFRESH_DEBOUNCE_MS = 300L

private const val REFRESH_TIMEOUT_MS = 12_000L

private inline fun MutableStateFlow<CameraPickerUiState>.update(
    transform: (CameraPickerUiState) -> CameraPickerUiState,
) {
    value = transform(value)
}
