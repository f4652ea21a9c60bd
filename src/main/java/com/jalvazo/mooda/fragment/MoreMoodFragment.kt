/*
 * Lists the mood ids of one quadrant in a four-column grid. newInstance packs the quadrant
 * position and tab type into arguments. onViewCreated reads them back, using the position to load
 * the ids and the tab type to decide whether a tap does anything.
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
import com.jalvazo.mooda.adapter.SelectMoodAdapter
import com.jalvazo.mooda.data.AddMooda
import com.jalvazo.mooda.data.db.DBManager
import com.miroto.mumulibrary.bus.LiveEventBus

/**
 * The moods of one quadrant (position 0 to 3, see DBManager.selectMoodIdsByPosition). In the mood
 * store a tap picks the mood: "mood_changed_add" starts its diary and the store closes.
 */
class MoreMoodFragment : Fragment() {
    companion object {
        /**
         * Both values go through arguments, so they survive when the system re-creates the
         * fragment.
         */
        fun newInstance(position: Int, tabType: Int) = MoreMoodFragment().apply {
            arguments = Bundle().apply {
                putInt("position", position)
                putInt("tab_type", tabType)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_more_mood, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val tabType = requireArguments().getInt("tab_type")
        val moods = SelectMoodAdapter(tabType)
        moods.setList(DBManager.getInstance().selectMoodIdsByPosition(requireArguments().getInt("position")))
        // Taps act only when the tab type equals the warehouse string resource id; under any other
        // tab they are ignored.
        moods.setOnItemClickListener { _, _, position ->
            if (tabType == R.string.mooda_warehouse) {
                // The item is read as a Number and widened to Long, so any numeric id type in the
                // list works.
                LiveEventBus.get().with("mood_changed_add", AddMooda::class.java)
                    .post(AddMooda((moods.getItem(position) as Number).toLong()))
                activity?.finish()
            }
        }
        view.findViewById<RecyclerView>(R.id.more_recycler).apply {
            layoutManager = GridLayoutManager(context, 4)
            adapter = moods
        }
    }
}
