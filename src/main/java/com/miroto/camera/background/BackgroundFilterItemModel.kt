/*
 * Describes one background filter entry with its image sources, tint and unlock state, and offers
 * a placeholder entry marked by a reserved id.
 */
package com.miroto.camera.background

import androidx.compose.ui.graphics.Color

data class BackgroundFilterItemModel(
    val id: Long,
    val categoryId: Long,
    val filterName: String,
    val thumbnailUrl: String = "",
    val localResourcePath: String = "",
    val previewTint: Color,
    val isFavorite: Boolean = false,
    val unlockType: BackgroundUnlockType = BackgroundUnlockType.None,
) {
    /**
     * True only when id equals the sentinel; categoryId is not checked.
     */
    val isPlaceholder: Boolean
        get() = id == PLACEHOLDER_ID

    companion object {
        const val PLACEHOLDER_ID: Long = Long.MIN_VALUE

        /**
         * Each call builds a new placeholder with empty paths, no favorite and no unlock, so
         * isPlaceholder is true.
         */
        fun defaultItem() = BackgroundFilterItemModel(
            id = PLACEHOLDER_ID,
            categoryId = PLACEHOLDER_ID,
            filterName = "原图",
            previewTint = Color(0xFFF4F4F4),
        )
    }
}
