/*
 * Supplies views by position and lets one owner, set through setOnDataSetChangeListener, hear
 * notifyDataSetChanged so it can rebuild its views.
 */
package me.ixrotia.soulplanet.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

/** Gives SoulPlanetsView its planets: one view per position. */
abstract class PlanetAdapter {
    /**
     * A single slot: a new listener replaces the old one, and null clears it.
     */
    private var onDataSetChanged: (() -> Unit)? = null

    abstract fun getCount(): Int

    abstract fun getView(context: Context, position: Int, parent: ViewGroup): View

    fun setOnDataSetChangeListener(listener: (() -> Unit)?) {
        onDataSetChanged = listener
    }

    fun notifyDataSetChanged() {
        onDataSetChanged?.invoke()
    }
}
