/*
 * Marker popup for the chart that labels the highlighted point with its MoodGroup's two scale
 * values as "x,y", drawn centred above the point.
 */
package com.jalvazo.mooda.custom

import android.annotation.SuppressLint
import android.content.Context
import android.widget.TextView
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF
import com.jalvazo.db.entity.MoodGroup
import com.jalvazo.mooda.R

@SuppressLint("ViewConstructor")
class MyMarkerView(context: Context, layoutResource: Int) : MarkerView(context, layoutResource) {

    private val contentText: TextView = findViewById(R.id.tvContent)

    /**
     * Shifts the marker left by half its width and up by its full height, so a 100 by 40 marker
     * gives (-50, -40).
     */
    override fun getOffset(): MPPointF {
        return MPPointF((-(width / 2)).toFloat(), (-height).toFloat())
    }

    @SuppressLint("SetTextI18n")
    override fun refreshContent(e: Entry, highlight: Highlight) {
                 if (e.data is MoodGroup){
                     val point = e.data as MoodGroup
                     // Drops the ".0" suffix so that whole-number floats show as integers, e.g.
                     // 3.0 shows as 3.
                     val x = point.joyScaleX.toString().replace(".0","")
                     val y = point.feelScaleY.toString().replace(".0","")
                     contentText.text = "$x,$y"
                 }
        // The library call measures and lays out the marker again after the text has changed.
        super.refreshContent(e, highlight)
    }

}
