/*
 * Shows a grid of habit choices grouped under section headers and lets the user pick several of
 * them. Each list entry is either a header or a habit card, and getItemViewType decides which
 * holder onCreateViewHolder inflates. Tapping a card flips its adapter position in
 * selectedPositions, redraws that row as selected or plain, and calls onSelectionChanged so the
 * host can react. getSelectedHabits turns the set of positions back into Habit objects.
 */
package com.jalvazo.diary.activity.habit

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.RecyclerView
import com.amulyakhare.textdrawable.TextDrawable
import com.bumptech.glide.Glide
import com.jalvazo.db.entity.Habit
import com.jalvazo.diary.R
import calnotix.CalnoTixLoader

/**
 * 创造实验室列表 Adapter
 */
class CalnoTixAdapter(
    private val context: Context,
    private val items: List<CalnoTixLoader.CalnoTixItem>,
    private val onSelectionChanged: () -> Unit = {}
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        const val VIEW_TYPE_HEADER = 0
        const val VIEW_TYPE_ITEM = 1

        /**
         * Set.add returns false when the position is already present, so a second tap removes it.
         * The row is redrawn and the callback fires on every toggle, whether the card was selected
         * or cleared.
         */
        private fun toggleSelection(adapter: CalnoTixAdapter, position: Int, view: View) {
            if (!adapter.selectedPositions.add(position)) {
                adapter.selectedPositions.remove(position)
            }
            adapter.notifyItemChanged(position)
            adapter.onSelectionChanged()
        }
    }

    // Adapter positions of picked cards. mutableSetOf keeps insertion order, so selections come
    // back in the order they were tapped.
    private val selectedPositions = mutableSetOf<Int>()

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        return if (items[position].isHeader) VIEW_TYPE_HEADER else VIEW_TYPE_ITEM
    }

    fun getSelectedHabits(): List<Habit> {
        // Header entries have no habit and are dropped by mapNotNull. The result follows tap
        // order: tapping position 5 and then position 2 yields the habit at 5 first.
        return selectedPositions.mapNotNull { items[it].habit }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == VIEW_TYPE_HEADER) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.provider_habit_title, parent, false)
            HeaderViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.provider_habit_lab_item, parent, false)
            CalnoTixAdapter.ItemViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        if (holder is HeaderViewHolder) {
            holder.titleView.text = item.title
        } else {
            holder as CalnoTixAdapter.ItemViewHolder
            // An item entry without a habit is left unbound.
            val habit = item.habit ?: return
            holder.titleView.text = habit.title
            // A color string that parseColor rejects falls back to gray instead of throwing.
            val colorInt = try { Color.parseColor(habit.color) } catch (e: Exception) { Color.GRAY }
            // 设置背景色
            holder.iconBgView.setImageDrawable(
                TextDrawable.builder()
                    .buildRound("", colorInt)
            )
            // The icon name is resolved as a drawable resource name at runtime. getIdentifier
            // returns 0 when no such drawable exists, and that case clears the icon instead of
            // loading one.
            val habitResId = if (habit.icon != null) {
                context.resources.getIdentifier(habit.icon, "drawable", context.packageName)
            } else 0
            if (habitResId != 0) {
                Glide.with(context).load(habitResId).into(holder.iconView)
            } else {
                // Clearing matters because holders are reused and would otherwise keep the
                // previous habit's icon.
                holder.iconView.setImageDrawable(null)
            }
            val selected = selectedPositions.contains(position)
            val subjectColor = resolveSubjectColor(holder.itemView)
            // A selected card is white blended 12% toward the theme color; with the green default,
            // red drops from 255 to about 234. An unselected card is reset to white because
            // holders are recycled.
            holder.cardView.setCardBackgroundColor(if (selected) ColorUtils.blendARGB(Color.WHITE, subjectColor, 0.12f) else Color.WHITE)
            holder.titleView.setTextColor(if (selected) subjectColor else Color.BLACK)
            holder.completeCircleView.visibility = if (selected) View.VISIBLE else View.GONE
            if (selected) {
                holder.completeCircleView.setImageDrawable(GradientDrawable().apply {
                    shape = GradientDrawable.OVAL
                    // The fill is the theme color at alpha 88 of 255, about a third opaque, with a
                    // 1dp ring in the full color.
                    setColor(ColorUtils.setAlphaComponent(subjectColor, 88))
                    setStroke(dpToPx(holder.itemView.context, 1f), subjectColor)
                })
            } else {
                holder.completeCircleView.setImageDrawable(null)
            }
            // The position captured at bind time is passed to toggleSelection together with this
            // adapter.
            holder.itemView.setOnClickListener { toggleSelection(this, position, it) }
        }
    }

    class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleView: TextView = view.findViewById(R.id.title)
    }

    class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val cardView: CardView = view.findViewById(R.id.cardRoot)
        val iconBgView: ImageView = view.findViewById(R.id.iconBg)
        val iconView: ImageView = view.findViewById(R.id.icon)
        val titleView: TextView = view.findViewById(R.id.title)
        val completeCircleView: ImageView = view.findViewById(R.id.completeCirecle)
    }

    // Rounds to the nearest pixel. At density 2.75, 1dp gives 2.75 + 0.5 = 3.25, which truncates
    // to 3.
    private fun dpToPx(context: Context, dp: Float): Int {
        val density = context.resources.displayMetrics.density
        return (dp * density + 0.5f).toInt()
    }

    // Reads subjectColor from the view's theme and uses a green default when the theme does not
    // define it. The TypedArray is recycled in finally, so it is released even if getColor throws.
    private fun resolveSubjectColor(view: View): Int {
        val typedArray = view.context.theme.obtainStyledAttributes(intArrayOf(R.attr.subjectColor))
        return try {
            typedArray.getColor(0, Color.parseColor("#53A949"))
        } finally {
            typedArray.recycle()
        }
    }

}
