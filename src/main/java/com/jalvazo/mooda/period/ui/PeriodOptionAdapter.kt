/*
 * Shows PeriodOptionItem rows as a single-choice list keyed by item code, where 0 means nothing is
 * selected. A throttled click on a row toggles selectedId and rebinds the previous and clicked
 * rows through notifyItemChanged. It plays a press animation on the clicked holder when that row
 * ends up selected. Callers read the result through selectedId, which only the click handler
 * changes.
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
 * 经期详情单选项适配器，用于带背景的配置项列表。
 */
class PeriodOptionAdapter(
    private val items: List<PeriodOptionItem>,
    initialSelectedId: Int,
    private val typeface: Typeface?
) : RecyclerView.Adapter<PeriodOptionAdapter.ViewHolder>() {

    /** 当前单选模式下记录的选中 id，0 代表未选择。 */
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
            // Taken before selectedId changes; it is -1 if no row holds the current code.
            val old = items.indexOfFirst { it.code == selectedId }
            selectedId = if (selectedId == item.code) 0 else item.code
            // Skipped when the clicked row was the selected one, since that row is notified just
            // below anyway.
            if (old >= 0 && old != position) {
                notifyItemChanged(old)
            }
            notifyItemChanged(position)
            // Checked after the update, so it is true only when the click selected the row. For
            // example, from 0, clicking code 4 sets 4 and animates, and clicking it again sets 0
            // with no animation.
            if (selectedId == item.code) {
                holder.playPressAnimation()
            }
        }
    }

    /**
     * 经期选项 ViewHolder，负责单项的展示与交互动画。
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
         * 绑定图标、标题和选中状态元素。
         */
        fun bind(item: PeriodOptionItem, selected: Boolean) {
            iconView.setImageResource(item.iconResource)
            titleView.text = item.label
            selectBgView.visibility = if (selected) View.VISIBLE else View.GONE
            checkView.visibility = if (selected) View.VISIBLE else View.GONE
            // Undoes any scale left by a press animation on a reused view.
            itemView.scaleX = 1f
            itemView.scaleY = 1f
        }

        /**
         * 播放两段式缩放动画以提示被点击。
         */
        fun playPressAnimation() {
            // Both axes go 1, 0.92, 1 in a single 180 ms run, so the row briefly shrinks and
            // returns.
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
