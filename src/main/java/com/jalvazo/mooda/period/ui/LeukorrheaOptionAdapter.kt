/*
 * Shows a list of PeriodOptionItem rows with at most one row selected, keyed by item code, where 0
 * means nothing is selected. Each bind attaches a throttled click handler. The handler toggles the
 * selection, asks RecyclerView to rebind the old and new rows, and plays a short press animation
 * when a row becomes selected. The ViewHolder owns the view lookups and the animation, while the
 * adapter owns selectedId, which callers can read but not set.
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

/**
 * 适用于白带等单选配置项的选项适配器。
 */
class LeukorrheaOptionAdapter(
    private val items: List<PeriodOptionItem>,
    initialSelectedId: Int,
    private val typeface: Typeface?
) : RecyclerView.Adapter<LeukorrheaOptionAdapter.ViewHolder>() {

    /** 当前选中的配置项 id，0 表示未选择。 */
    var selectedId: Int = initialSelectedId
        private set

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_period_option, parent, false)
        return ViewHolder(view, typeface)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.bind(item, item.code == selectedId)
        holder.itemView.setThrottledClick {
            // Looked up before selectedId changes, so it finds the row that was selected; it is -1
            // when nothing, or a code not in the list, was selected.
            val previousPosition = items.indexOfFirst { it.code == selectedId }
            // Clicking the selected row clears the selection to 0, and clicking any other row
            // selects it. For example, with code 3 selected at position 0, clicking code 5 at
            // position 2 rebinds rows 0 and 2 and animates. Clicking code 5 again gives 0 and
            // rebinds only row 2.
            val newCode = if (selectedId == item.code) 0 else item.code
            selectedId = newCode
            if (previousPosition >= 0 && previousPosition != position) {
                notifyItemChanged(previousPosition)
            }
            notifyItemChanged(position)
            if (newCode == item.code) {
                holder.playPressAnimation()
            }
        }
    }

    /**
     * 可复用的白带 ViewHolder，处理图标、文案和按压动画。
     */
    class ViewHolder(itemView: View, typeface: Typeface?) : RecyclerView.ViewHolder(itemView) {

        private val selectBgView: View = itemView.findViewById(R.id.view_select_bg)
        private val iconView: ImageView = itemView.findViewById(R.id.iv_icon)
        private val checkView: ImageView = itemView.findViewById(R.id.iv_check)
        private val titleView: TextView = itemView.findViewById(R.id.tv_title)

        init {
            titleView.typeface = typeface
        }

        /**
         * 绑定配置项数据与选中状态。
         */
        fun bind(item: PeriodOptionItem, selected: Boolean) {
            iconView.setImageResource(item.iconResource)
            titleView.text = item.label
            // Selection is shown only through the background and check mark; the icon and title
            // look the same either way.
            selectBgView.visibility = if (selected) View.VISIBLE else View.GONE
            checkView.visibility = if (selected) View.VISIBLE else View.GONE
            // Reset because a recycled view may still carry a scale from an unfinished press
            // animation.
            itemView.scaleX = 1f
            itemView.scaleY = 1f
        }

        /**
         * 播放按压反馈动画。
         */
        fun playPressAnimation() {
            // Scales the whole row to 92% and back over 180 ms on both axes; the set is not kept,
            // so nothing can cancel it later.
            val scaleX = ObjectAnimator.ofFloat(itemView, View.SCALE_X, 1f, 0.92f, 1f)
            val scaleY = ObjectAnimator.ofFloat(itemView, View.SCALE_Y, 1f, 0.92f, 1f)
            AnimatorSet().apply {
                playTogether(scaleX, scaleY)
                duration = 180
                start()
            }
        }
    }
}
