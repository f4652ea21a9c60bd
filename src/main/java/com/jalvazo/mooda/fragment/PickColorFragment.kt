/*
 * Shows a seven-column grid of round swatches parsed from the array_colors3 string array, and a
 * tap passes the colour to onPick. bindColor points onPick at a ColorSpanController's setColor,
 * and subclasses swap the layout through layoutId and may bind onPick elsewhere. Until some
 * binding sets onPick it is null, and taps do nothing.
 */
package com.jalvazo.mooda.fragment

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalvazo.mooda.R
import com.jalvazo.mooda.span.ColorSpanController
import com.miroto.mumulibrary.extentions.dpToPx

/** The text colour panel of the editor: a grid of swatches; a tap colours the text. */
open class PickColorFragment : Fragment() {
    protected var onPick: ((Int) -> Unit)? = null

    fun bindColor(controller: ColorSpanController) {
        onPick = controller::setColor
    }

    protected open val layoutId = R.layout.fragment_pick_color

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(layoutId, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Each entry must be a colour string accepted by Color.parseColor, which throws on a
        // malformed one.
        val colors = resources.getStringArray(R.array.array_colors3).map { Color.parseColor(it) }
        view.findViewById<RecyclerView>(R.id.rv_colors).apply {
            layoutManager = GridLayoutManager(context, 7)
            // The lambda reads onPick at tap time, so binding after the view exists still takes
            // effect.
            adapter = SwatchAdapter(colors) { onPick?.invoke(it) }
        }
    }

    private class SwatchAdapter(private val colors: List<Int>, private val pick: (Int) -> Unit) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            object : RecyclerView.ViewHolder(View(parent.context).apply {
                // Each swatch is a plain 32 dp square with 4 dp margins, so one grid cell takes 40
                // dp.
                layoutParams = ViewGroup.MarginLayoutParams(dpToPx(32f), dpToPx(32f)).apply { setMargins(dpToPx(4f), dpToPx(4f), dpToPx(4f), dpToPx(4f)) }
            }) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val color = colors[position]
            holder.itemView.background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(color)
            }
            // The listener is set again on every bind, so a reused holder picks the colour of its
            // current position.
            holder.itemView.setOnClickListener { pick(color) }
        }

        override fun getItemCount() = colors.size
    }
}
