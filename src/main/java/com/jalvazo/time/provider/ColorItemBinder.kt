/*
 * Draws one swatch of a MultiType colour list as a plain view sized in code, and tracks the
 * selected colour itself. A tap stores the colour in selectedColor before calling onColorClick.
 * The ring moves only when rows are bound again, which this binder does not trigger.
 */
package com.jalvazo.time.provider

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder

/**
 * One swatch of a colour grid: a filled circle, ringed when it is the selected colour. A tap
 * selects the colour and reports it with its position.
 */
class ColorItemBinder(
    private val context: Context,
    private val onColorClick: (position: Int, color: String) -> Unit
) : ItemViewBinder<String, ColorItemBinder.Holder>() {
    /**
     * Compared, ignoring case, with each colour as it is bound; setSelectedColor and taps change
     * it.
     */
    private var selectedColor = ""

    fun setSelectedColor(color: String) {
        selectedColor = color
    }

    class Holder(val swatch: View) : RecyclerView.ViewHolder(swatch)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        /**
         * 40 dp in pixels with an eighth of that as the margin on every side, e.g. 80 px and 10 px
         * at density 2.
         */
        val size = (40 * context.resources.displayMetrics.density).toInt()
        return Holder(View(context).apply {
            layoutParams = ViewGroup.MarginLayoutParams(size, size).apply { setMargins(size / 8, size / 8, size / 8, size / 8) }
        })
    }

    override fun onBindViewHolder(holder: Holder, item: String) {
        holder.swatch.background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            // A string Color.parseColor cannot read is drawn gray instead of throwing.
            setColor(runCatching { Color.parseColor(item) }.getOrDefault(Color.GRAY))
            if (item.equals(selectedColor, ignoreCase = true)) {
                setStroke((3 * context.resources.displayMetrics.density).toInt(), Color.DKGRAY)
            }
        }
        holder.swatch.setOnClickListener {
            selectedColor = item
            // The position is read when tapped, so it reflects the row's current place in the
            // adapter.
            onColorClick(holder.bindingAdapterPosition, item)
        }
    }
}
