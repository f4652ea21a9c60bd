/*
 * Fills a five-column grid with the resource names of all stored mood stickers; a tap adds the
 * chosen name as a sticker to the host editor's text field.
 */
package com.jalvazo.mooda.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalvazo.mooda.R
import com.jalvazo.mooda.activity.EditMoodActivity
import com.jalvazo.mooda.adapter.TickerItemAdapter
import com.jalvazo.mooda.data.db.DBManager

/** The sticker panel of the editor: the stickers in store; a tap puts one on the diary. */
class StickFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_stick, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val stickers = TickerItemAdapter()
        // Only resName is kept from each sticker record, so the adapter deals in names alone.
        stickers.setList(DBManager.getInstance().selectAllMoodSticker().map { it.resName })
        // Nothing happens if the host is not an EditMoodActivity or it has no edit text; null is
        // passed as addSticker's second argument.
        stickers.setOnItemClickListener { _, _, position ->
            (activity as? EditMoodActivity)?.getEditTextOrNull()?.addSticker(stickers.getItem(position), null)
        }
        view.findViewById<RecyclerView>(R.id.select_sticker_grid_view).apply {
            layoutManager = GridLayoutManager(context, 5)
            adapter = stickers
        }
    }
}
