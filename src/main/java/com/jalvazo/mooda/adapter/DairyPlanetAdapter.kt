/*
 * Keeps two parallel lists. The bitmaps drive the count and the images, and each diary rides along
 * as the tag of the view at the same position.
 */
package com.jalvazo.mooda.adapter

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.jalvazo.db.entity.MoodaDiary
import com.miroto.mumulibrary.extentions.dpToPx
import me.ixrotia.soulplanet.adapter.PlanetAdapter

/** The planets of the universe tab: one mood icon per diary, in the order given. */
class DairyPlanetAdapter : PlanetAdapter() {
    private val bitmaps = mutableListOf<Bitmap>()
    private val diaries = mutableListOf<MoodaDiary>()

    /**
     * Copies both lists and redraws. The lists may differ in length, and the count follows the
     * bitmaps.
     */
    fun setPlanetData(bitmaps: List<Bitmap>, diaries: List<MoodaDiary>) {
        this.bitmaps.clear()
        this.bitmaps.addAll(bitmaps)
        this.diaries.clear()
        this.diaries.addAll(diaries)
        notifyDataSetChanged()
    }

    fun clearPlanetData() = setPlanetData(emptyList(), emptyList())

    override fun getCount(): Int = bitmaps.size

    override fun getView(context: Context, position: Int, parent: ViewGroup): View =
        ImageView(context).apply {
            val size = dpToPx(40f)
            layoutParams = ViewGroup.LayoutParams(size, size)
            setImageBitmap(bitmaps[position])
            // A position with no diary leaves the tag null, so code reading the tag must allow for
            // null.
            tag = diaries.getOrNull(position)
        }
}
