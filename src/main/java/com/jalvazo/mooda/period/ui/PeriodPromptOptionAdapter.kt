/*
 * Shows a single-choice list of PeriodOptionItem rows and keeps the chosen code in selectedId,
 * which getSelectedId reads back. Each bind marks a row as selected by comparing its code with
 * selectedId, which shows or hides the highlight and check views. A tap changes selectedId,
 * rebinds the old and new rows and plays a short press-bounce on the row that became selected.
 */
package com.jalvazo.mooda.period.ui

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalvazo.mooda.R
import com.jalvazo.mooda.period.PeriodOptionItem
import com.miroto.mumulibrary.extentions.setThrottledClick

class PeriodPromptOptionAdapter(
    private val items: List<PeriodOptionItem>,
    private var selectedId: Int,
    private val typeface: Typeface?
) : RecyclerView.Adapter<PeriodPromptOptionAdapter.ViewHolder>() {

    fun getSelectedId(): Int = selectedId

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_period_option, parent, false)
        return ViewHolder(view, typeface)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.bind(item, item.code == selectedId)
        holder.itemView.setThrottledClick {
            val prev = selectedId
            // This is -1 when the previous code matches no row, for example when the selection was
            // 0.
            val prevIndex = items.indexOfFirst { it.code == prev }
            // Tapping the already selected option clears the selection
            selectedId = if (prev == item.code) 0 else item.code
            // The old row needs a separate refresh only when it differs from the tapped row, which
            // the next call refreshes anyway.
            if (prevIndex >= 0 && prevIndex != position) {
                notifyItemChanged(prevIndex)
            }
            notifyItemChanged(position)
            // The bounce plays only on selection: tapping the selected row sets selectedId to 0,
            // so no bounce plays.
            if (selectedId == item.code) {
                holder.playBounce()
            }
        }
    }

    override fun getItemCount(): Int = items.size

    class ViewHolder(
        itemView: View,
        typeface: Typeface?
    ) : RecyclerView.ViewHolder(itemView) {
        private val selectBg: View = itemView.findViewById(R.id.view_select_bg)
        private val icon: ImageView = itemView.findViewById(R.id.iv_icon)
        private val title: TextView = itemView.findViewById(R.id.tv_title)
        private val check: ImageView = itemView.findViewById(R.id.iv_check)

        init {
            title.typeface = typeface
        }

        fun bind(item: PeriodOptionItem, selected: Boolean) {
            icon.setImageResource(item.iconResource)
            title.text = item.label
            selectBg.visibility = if (selected) View.VISIBLE else View.GONE
            check.visibility = if (selected) View.VISIBLE else View.GONE
            // Recycled holders may still carry a bounce's partial scale, so every bind restores
            // full size.
            itemView.scaleX = 1f
            itemView.scaleY = 1f
        }

        fun playBounce() {
            val set = AnimatorSet()
            set.playTogether(
                ObjectAnimator.ofFloat(itemView, View.SCALE_X, 1f, 0.92f, 1f),
                ObjectAnimator.ofFloat(itemView, View.SCALE_Y, 1f, 0.92f, 1f)
            )
            // Both axes shrink to 92% and return within 180 ms, running at the same time.
            set.duration = 180
            set.start()
        }
    }
}
