package com.jalvazo.diary.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.RecyclerView
import com.jalvazo.diary.R
import com.jalvazo.diary.controller.GridViewController
import java.util.Collections

/**
 * The cells of the function settings page: each function with a corner action icon (remove or
 * add); a tap hands the item, its position and the cell to [onClick]. Works on the caller's list.
 */
class MineFunctionConfigGridAdapter(
    private val items: MutableList<GridViewController.GridItem>,
    @DrawableRes private val actionIcon: Int,
    private val onClick: (GridViewController.GridItem, Int, View) -> Unit,
) : RecyclerView.Adapter<MineFunctionConfigGridAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.iv_icon)
        val name: TextView = view.findViewById(R.id.tv_name)
        val action: ImageView = view.findViewById(R.id.iv_action)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_mine_function_edit_grid, parent, false))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.icon.setImageResource(item.icon)
        holder.name.text = item.name
        holder.action.setImageResource(actionIcon)
        holder.itemView.setOnClickListener { view ->
            val at = holder.bindingAdapterPosition
            if (at != RecyclerView.NO_POSITION) onClick(items[at], at, view)
        }
    }

    /** Moves one cell during a drag, in the list and on screen. */
    fun moveItem(from: Int, to: Int) {
        if (from < to) for (i in from until to) Collections.swap(items, i, i + 1)
        else for (i in from downTo to + 1) Collections.swap(items, i, i - 1)
        notifyItemMoved(from, to)
    }
}
