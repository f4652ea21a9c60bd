/*
 * Binds a fixed list of Habit rows. Each row shows the title, a check-in count, a round swatch in
 * the habit's color, an optional drawable icon looked up by name, and a cover plus success frame
 * when the habit is checked in today. Check-in state is read from HabitNeedShowHelper on every
 * bind, so a row changes only when it is rebound. Clicks pass the habit and its bound position to
 * onItemClick.
 */
package com.jalvazo.diary.activity.habit

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.RecyclerView
import com.amulyakhare.textdrawable.TextDrawable
import com.bumptech.glide.Glide
import com.jalvazo.db.entity.Habit
import com.jalvazo.db.util.HabitDateHelper
import com.jalvazo.db.util.HabitNeedShowHelper
import com.jalvazo.diary.R
import java.util.Calendar

@StabilityInferred(parameters = 0)
class TodayHabitAdapter(
    private val context: Context,
    private val items: List<Habit>,
    private val onItemClick: (Habit, Int) -> Unit
) : RecyclerView.Adapter<TodayHabitAdapter.ViewHolder>() {

    companion object {
        /**
         * This ARGB value has alpha 0xE0 (224 of 255) over pure white, so the cover is mostly
         * opaque white.
         */
        private const val checkedColor = 0xE0FFFFFF.toInt()
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.titleView.text = item.title
        val checkInCount = item.checkInCount
        // For a check-in count of 5, this gives the habit_active string followed by " 5 天".
        holder.subTitleView.text = context.getString(R.string.habit_active)+ " " + checkInCount + " 天"
        var bgColor = Color.GRAY
        try {
            // parseColor accepts "#RRGGBB" or "#AARRGGBB" and throws on any other format.
            bgColor = Color.parseColor(item.color)
        } catch (e: Exception) {
            // invalid or missing color keeps the gray default
        }
        val drawable = TextDrawable.builder().buildRound("", bgColor)
        holder.thumbnailView.setImageDrawable(drawable)

        // 尝试加载 res/drawable 中的图标（若 icon 是资源名）
        val resId = item.icon?.let {
            // getIdentifier returns 0 when no drawable has that name, and a null icon also ends up
            // as 0.
            context.resources.getIdentifier(it, "drawable", context.packageName)
        } ?: 0
        if (resId != 0) {
            Glide.with(context).load(resId).into(holder.iconView)
        } else {
            // Clearing stops any Glide load still pending on this recycled view, so an icon from
            // an earlier row cannot land here later.
            Glide.with(context).clear(holder.iconView)
            holder.iconView.setImageDrawable(null)
        }
        // 判断是否完成当日
        val today = Calendar.getInstance()
        // Today is turned into a date string by HabitDateHelper before it is looked up for this
        // habit's id.
        if (HabitNeedShowHelper.isCheckedIn(
                item.id,
                HabitDateHelper.converToString(today.time)
            )
        ) {
            holder.completeCoverView.setImageDrawable(
                TextDrawable.builder().buildRound("", checkedColor)
            )
            holder.completeCoverView.visibility = View.VISIBLE
            holder.successFrameView.visibility = View.VISIBLE

        } else {
            holder.completeCoverView.visibility = View.GONE
            holder.successFrameView.visibility = View.GONE
        }

        holder.itemView.setOnClickListener {
            // The position passed on is the one captured when this row was bound.
            onItemClick(item, position)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_today_habit, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = items.size

    /**
     * Looks up the row's child views once when the holder is created, so each bind reuses them.
     */
    @StabilityInferred(parameters = 0)
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleView: TextView = view.findViewById(R.id.title)
        val subTitleView: TextView = view.findViewById(R.id.subTitle)
        val iconView: ImageView = view.findViewById(R.id.icon)
        val completeCoverView: ImageView = view.findViewById(R.id.completeCover)
        val successFrameView: View = view.findViewById(R.id.success_frame)
        val thumbnailView: ImageView = view.findViewById(R.id.thumbnail_image)
    }
}
