/*
 * Lists love-method options with a single selection tracked by methodValue, and reports each click
 * to the onClick callback. A click updates selectedId and refreshes the previously selected row
 * through a payload-only rebind. It binds the clicked row directly, playing a staged select
 * animation when the row becomes selected. The payload path calls only bind, so the click listener
 * attached by the full bind stays in place. Each ViewHolder keeps its running AnimatorSet, so a
 * later bind or animation can cancel it first.
 */
package com.jalvazo.mooda.period.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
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
import com.jalvazo.mooda.period.PeriodLoveMethodOption
import com.miroto.mumulibrary.extentions.setThrottledClick
import com.miroto.mumulibrary.utils.FontUtils

/**
 * 爱爱流程中的行为选择列表，负责选中态与选中动画。
 */
class LoveMethodAdapter(
    private val items: List<PeriodLoveMethodOption>,
    private var selectedId: Int,
    private val typeface: Typeface?,
    private val onClick: (PeriodLoveMethodOption) -> Unit
) : RecyclerView.Adapter<LoveMethodAdapter.ViewHolder>() {

    /**
     * Marker payload meaning only the selected state changed; the three-argument onBindViewHolder
     * recognises it.
     */
    private companion object {
        const val PAYLOAD_SELECTION = "payload_selection"
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_period_love_method, parent, false)
        return ViewHolder(view, typeface)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.bind(item, item.methodValue == selectedId)
        holder.itemView.setThrottledClick {
            val bindingPosition = holder.bindingAdapterPosition
            // The holder may no longer be bound to a position, for example while its row is being
            // removed, and then the click is ignored.
            if (bindingPosition == RecyclerView.NO_POSITION) return@setThrottledClick

            val previousSelectedId = selectedId
            val shouldClear = previousSelectedId == item.methodValue
            // Clicking the already selected row sets selectedId to 1, not 0.
            val newSelectedId = if (shouldClear) 1 else item.methodValue
            selectedId = newSelectedId

            // Uses the old id, so this finds the row to unselect; when clearing, it is the clicked
            // row itself.
            val previousHolderPosition = items.indexOfFirst { it.methodValue == previousSelectedId }
            if (previousHolderPosition >= 0) {
                notifyItemChanged(previousHolderPosition, PAYLOAD_SELECTION)
            }
            // The clicked row is bound directly rather than notified, so no later rebind cancels
            // the animation started here.
            if (shouldClear) {
                holder.bind(item, false)
            } else {
                holder.bind(item, true)
                holder.playSelectAnimation()
            }
            // The callback gets the item at the current binding position, not the item captured
            // when the listener was attached.
            onClick(items[bindingPosition])
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        // Any other payloads, or none, go to the superclass, which falls back to the full
        // two-argument bind.
        if (payloads.contains(PAYLOAD_SELECTION)) {
            val item = items[position]
            holder.bind(item, item.methodValue == selectedId)
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    /**
     * 行为项 ViewHolder，处理图标、文本、选中状态与动画资源管理。
     */
    class ViewHolder(itemView: View, typeface: Typeface?) : RecyclerView.ViewHolder(itemView) {

        private val iconView: ImageView = itemView.findViewById(R.id.iv_icon)
        private val selectBgView: View = itemView.findViewById(R.id.view_select_bg)
        private val checkView: ImageView = itemView.findViewById(R.id.iv_check)
        private val nameView: TextView = itemView.findViewById(R.id.tv_name)
        private var animatorSet: AnimatorSet? = null

        init {
            // Falls back to the FontUtils typeface when none is passed in.
            nameView.typeface = typeface ?: FontUtils.getTypeface(itemView.context)
        }

        /**
         * 绑定文本、图标并同步选中态样式。
         */
        fun bind(item: PeriodLoveMethodOption, selected: Boolean) {
            // The cancel must come first, because cancelling still runs the onAnimationEnd
            // listener that shows the check mark. The visibility set below then overrides it.
            animatorSet?.cancel()
            iconView.setImageResource(item.iconResource)
            nameView.text = item.label
            selectBgView.visibility = if (selected) View.VISIBLE else View.GONE
            checkView.visibility = if (selected) View.VISIBLE else View.GONE
            // Selected and unselected rows use different text colours.
            nameView.setTextColor(if (selected) 0xFFE17395.toInt() else 0xFF2F2930.toInt())
            // Restores every value the select animation changes, in case it was cancelled partway.
            iconView.scaleX = 1f
            iconView.scaleY = 1f
            selectBgView.alpha = 1f
            selectBgView.scaleX = 1f
            selectBgView.scaleY = 1f
        }

        /**
         * 播放选中时图标回弹、背景缩放淡入的动画，结束后显示勾选标记。
         */
        fun playSelectAnimation() {
            // Cancelled before hiding the check mark, for the same reason as in bind: the end
            // listener would otherwise show it again.
            animatorSet?.cancel()
            selectBgView.visibility = View.VISIBLE
            checkView.visibility = View.GONE
            selectBgView.alpha = 0f
            selectBgView.scaleX = 0.9f
            selectBgView.scaleY = 0.9f
            iconView.scaleX = 1f
            iconView.scaleY = 1f
            // All seven animators start together. The shrink runs from 0 to 75 ms, and every other
            // animator waits 75 ms. So the icon dips to 90% and pops back while the background
            // fades in and grows from 90% between 75 and 150 ms.
            val iconShrinkX = ObjectAnimator.ofFloat(iconView, View.SCALE_X, 1f, 0.9f).apply { duration = 75 }
            val iconShrinkY = ObjectAnimator.ofFloat(iconView, View.SCALE_Y, 1f, 0.9f).apply { duration = 75 }
            val iconPopX = ObjectAnimator.ofFloat(iconView, View.SCALE_X, 0.9f, 1f).apply {
                duration = 75
                startDelay = 75
            }
            val iconPopY = ObjectAnimator.ofFloat(iconView, View.SCALE_Y, 0.9f, 1f).apply {
                duration = 75
                startDelay = 75
            }
            val bgX = ObjectAnimator.ofFloat(selectBgView, View.SCALE_X, 0.9f, 1f).apply {
                duration = 75
                startDelay = 75
            }
            val bgY = ObjectAnimator.ofFloat(selectBgView, View.SCALE_Y, 0.9f, 1f).apply {
                duration = 75
                startDelay = 75
            }
            val bgAlpha = ObjectAnimator.ofFloat(selectBgView, View.ALPHA, 0f, 1f).apply {
                duration = 75
                startDelay = 75
            }
            animatorSet = AnimatorSet().apply {
                playTogether(iconShrinkX, iconShrinkY, iconPopX, iconPopY, bgX, bgY, bgAlpha)
                // The check mark appears only once the whole set has finished.
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        checkView.visibility = View.VISIBLE
                    }
                })
                start()
            }
        }
    }
}
