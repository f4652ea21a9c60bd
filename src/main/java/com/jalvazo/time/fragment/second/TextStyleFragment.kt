/*
 * Builds a row of colour swatches in code and keeps their rings in step with the focused text
 * block. onViewCreated makes one view for each entry of COLORS and tags it with its colour string.
 * updateNoteStyle stores the block's colour, and refresh redraws every swatch from the tags and
 * that colour. The host receives each pick through the lambda given to setOnActionPerformListener.
 */
package com.jalvazo.time.fragment.second

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.jalvazo.db.data.NoteStyle
import com.jalvazo.time.R

/**
 * The note editor's colour panel: one swatch per text colour. Picking one reports action 5 with
 * the colour string; the swatch of the focused block's colour is ringed.
 */
class TextStyleFragment : Fragment() {
    /**
     * Receives an action type and its extras; this panel only ever sends type 5 with one colour
     * string.
     */
    private var listener: ((Int, Array<out Any?>?) -> Unit)? = null
    /**
     * Null until the view exists, so refresh returns early if updateNoteStyle comes first.
     */
    private var swatches: LinearLayout? = null
    private var currentColor: String? = null

    fun setOnActionPerformListener(listener: (type: Int, extras: Array<out Any?>?) -> Unit) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_text_style, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val row = view.findViewById<LinearLayout>(R.id.ll_color)
        swatches = row
        // 36 dp in pixels, e.g. 108 px at density 3, which gives a margin of 27 px on each side.
        val size = (36 * resources.displayMetrics.density).toInt()
        val margin = size / 4
        for (color in COLORS) {
            val swatch = View(requireContext())
            swatch.tag = color
            // A pick does not set currentColor; the ring moves only when the host calls
            // updateNoteStyle.
            swatch.setOnClickListener { listener?.invoke(5, arrayOf(color)) }
            row.addView(swatch, LinearLayout.LayoutParams(size, size).apply { setMargins(margin, margin, margin, margin) })
        }
        // Drawing right after the row is built shows a colour that was stored before the view
        // existed.
        refresh()
    }

    /** Shows the colour of the focused block's [style]. */
    fun updateNoteStyle(style: NoteStyle) {
        currentColor = style.textColor
        refresh()
    }

    private fun refresh() {
        val row = swatches ?: return
        for (i in 0 until row.childCount) {
            val swatch = row.getChildAt(i)
            swatch.background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(Color.parseColor(swatch.tag as String))
                // The match ignores case, so "#FFE53935" rings the same swatch as "#ffe53935". The
                // ring is an eighth of the swatch width, 13 px for 108.
                if (swatch.tag.toString().equals(currentColor, true)) setStroke(swatch.layoutParams.width / 8, Color.GRAY)
            }
        }
    }

    companion object {
        /**
         * ARGB hex strings that Color.parseColor reads; each one is also the swatch's tag and the
         * extra sent on a pick.
         */
        private val COLORS = listOf("#ff000000", "#ff666666", "#ffe53935", "#fffb8c00", "#fffdd835", "#ff43a047", "#ff1e88e5", "#ff8e24aa")
    }
}
