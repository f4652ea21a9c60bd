/*
 * Loads the weather list from MoodaController into a six-column grid; a tap hands the tapped item
 * to the host EditMoodActivity's onWeatherPicked.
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
import com.jalvazo.mooda.adapter.PickerWeatherAdapter
import com.jalvazo.mooda.controller.MoodaController

/** The weather panel of the editor: a tap puts that weather on the diary. */
class PickWeatherFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_piker_weather, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val weatherAdapter = PickerWeatherAdapter()
        weatherAdapter.setList(MoodaController.getWeatherList())
        // The item is looked up by position at tap time. The tap is ignored when the host activity
        // is not an EditMoodActivity.
        weatherAdapter.setOnItemClickListener { _, _, position ->
            (activity as? EditMoodActivity)?.onWeatherPicked(weatherAdapter.getItem(position))
        }
        view.findViewById<RecyclerView>(R.id.rcl_pick_weather).apply {
            layoutManager = GridLayoutManager(context, 6)
            adapter = weatherAdapter
        }
    }
}
