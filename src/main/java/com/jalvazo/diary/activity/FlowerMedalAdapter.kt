/*
 * Binds a list of FlowerMedalState to medal cells and reports each icon tap with the tapped view
 * and its state. submitList replaces the whole list and redraws every row, so callers pass the
 * full set each time.
 */
package com.jalvazo.diary.activity

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalvazo.diary.R
import com.jalvazo.diary.controller.FlowerMedalController.FlowerMedalState

/** The medal wall's cells: icon, title, and the condition once unlocked or the progress while locked. */
class FlowerMedalAdapter(
    private val onMedalClick: (ImageView, FlowerMedalState) -> Unit
) : RecyclerView.Adapter<FlowerMedalAdapter.ViewHolder>() {

    /**
     * Holds the adapter's own copy of the submitted states; later changes to the caller's list do
     * not reach it.
     */
    private val items = mutableListOf<FlowerMedalState>()

    fun submitList(states: List<FlowerMedalState>) {
        items.clear()
        items.addAll(states)
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_flower_medal, parent, false)
    )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val state = items[position]
        val context = holder.itemView.context
        // The icon is looked up by name among the app's drawables. A null name becomes empty, and
        // getIdentifier returns 0 when no drawable has that name.
        val iconRes = context.resources.getIdentifier(state.definition.icon.orEmpty(), "drawable", context.packageName)
        holder.icon.setImageResource(iconRes)
        // Locked medals show faded, with their progress towards the target.
        holder.icon.alpha = if (state.isUnlocked) 1f else 0.3f
        holder.card.setBackgroundResource(
            if (state.isUnlocked) R.drawable.bg_flower_medal_card else R.drawable.bg_flower_medal_card_locked
        )
        holder.name.text = state.definition.title
        // A locked medal with progress 3 and target 7 shows its condition text followed by "3/7";
        // an unlocked one shows the condition alone.
        holder.hint.text = if (state.isUnlocked) state.conditionText else "${state.conditionText} ${state.progress}/${state.target}"
        // The listener is set again on each bind, so a recycled cell reports the state now at its
        // position.
        holder.icon.setOnClickListener { onMedalClick(holder.icon, state) }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val card: View = view.findViewById(R.id.layout_flower_medal_card)
        val icon: ImageView = view.findViewById(R.id.iv_flower_medal)
        val name: TextView = view.findViewById(R.id.tv_flower_medal_name)
        val hint: TextView = view.findViewById(R.id.tv_flower_medal_hint)
    }
}
