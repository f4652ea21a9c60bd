/*
 * Holds the picker's state and derives what is shown. In LivePhoto mode, folders with no live
 * items are dropped and the rest are cut down to their live items. The folder index is clamped to
 * the folders that remain.
 */
package com.miroto.camera.picker

internal data class CameraPickerUiState(
    val folders: List<CameraMediaFolder> = emptyList(),
    val currentFolderIndex: Int = 0,
    val pictureMode: PickerItemType = PickerItemType.Image,
    val selectedItems: List<CameraMediaItem> = emptyList(),
    val loadState: LoadState = LoadState.Idle,
) {
    val displayFolders: List<CameraMediaFolder>
        get() = if (pictureMode != PickerItemType.LivePhoto) folders else folders.mapNotNull { folder ->
            val liveItems = folder.items.filter { it.isLivePhoto }
            if (liveItems.isEmpty()) {
                null
            } else {
                folder.copy(
                    coverUri = liveItems.first().uri,
                    coverItem = liveItems.first(),
                    items = liveItems,
                )
            }
        }

    /**
     * Clamped to the last display folder, or to 0 when there are none; e.g. index 5 with 3 display
     * folders gives 2, and with 0 folders gives 0, where selectedFolder is null.
     */
    val currentIndex: Int
        get() = currentFolderIndex.coerceAtMost((displayFolders.lastIndex).coerceAtLeast(0))

    val selectedFolder: CameraMediaFolder?
        get() = displayFolders.getOrNull(currentIndex)
}
