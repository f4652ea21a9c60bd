/*
 * Describes a selectable collage aspect ratio by its label, width, height and the drawable ids of
 * its selected and unselected icons, and lists the preset choices.
 */
package com.miroto.camera.collage

import com.miroto.camera.R

data class CollageRatio(
    private val label: String,
    private val width: Float,
    private val height: Float,
    private val selectedIcon: Int,
    private val unselectedIcon: Int,
) {
    val labelText: String
        get() = label

    val widthFloat: Float
        get() = width

    val heightFloat: Float
        get() = height

    /**
     * Computed once at construction as width divided by height, so 3:4 gives 0.75 and 16:9 about
     * 1.78; a value below 1 means taller than wide.
     */
    val aspectRatio: Float = width / height

    val selectedIconId: Int
        get() = selectedIcon

    val unselectedIconId: Int
        get() = unselectedIcon

    companion object {
        /**
         * Seven presets in this order; each label matches its width and height.
         */
        val Presets = listOf(
            CollageRatio("3:4", 3F, 4F, R.drawable.ic_collage_ratio_3_4_selected, R.drawable.ic_collage_ratio_3_4_unselected),
            CollageRatio("1:1", 1F, 1F, R.drawable.ic_collage_ratio_1_1_selected, R.drawable.ic_collage_ratio_1_1_unselected),
            CollageRatio("4:3", 4F, 3F, R.drawable.ic_collage_ratio_4_3_selected, R.drawable.ic_collage_ratio_4_3_unselected),
            CollageRatio("9:16", 9F, 16F, R.drawable.ic_collage_ratio_9_16_selected, R.drawable.ic_collage_ratio_9_16_unselected),
            CollageRatio("16:9", 16F, 9F, R.drawable.ic_collage_ratio_16_9_selected, R.drawable.ic_collage_ratio_16_9_unselected),
            CollageRatio("2:3", 2F, 3F, R.drawable.ic_collage_ratio_2_3_selected, R.drawable.ic_collage_ratio_2_3_unselected),
            CollageRatio("3:2", 3F, 2F, R.drawable.ic_collage_ratio_3_2_selected, R.drawable.ic_collage_ratio_3_2_unselected),
        )
    }
}
