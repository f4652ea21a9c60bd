package com.jalvazo.time.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.h6ah4i.android.widget.advrecyclerview.headerfooter.AbstractHeaderFooterWrapperAdapter
import com.jalvazo.time.R

/**
 * Wraps a todo list adapter with a blank header row and a footer row tall enough that the last
 * todo scrolls clear of the add button; they show once setupHeaderFooter has run.
 */
class MyHeaderFooterAdapter(adapter: RecyclerView.Adapter<*>?) :
    AbstractHeaderFooterWrapperAdapter<MyHeaderFooterAdapter.SpacerHolder, MyHeaderFooterAdapter.SpacerHolder>() {
    private var spacers = 0

    class SpacerHolder(view: View) : RecyclerView.ViewHolder(view)

    init {
        @Suppress("UNCHECKED_CAST")
        setAdapter(adapter as RecyclerView.Adapter<out RecyclerView.ViewHolder>)
    }

    fun setupHeaderFooter() {
        spacers = 1
        headerAdapter?.notifyItemInserted(0)
        footerAdapter?.notifyItemInserted(0)
    }

    override fun getHeaderItemCount(): Int = spacers

    override fun getFooterItemCount(): Int = spacers

    override fun onCreateHeaderItemViewHolder(parent: ViewGroup, viewType: Int) =
        SpacerHolder(LayoutInflater.from(parent.context).inflate(R.layout.header_item, parent, false))

    override fun onCreateFooterItemViewHolder(parent: ViewGroup, viewType: Int) =
        SpacerHolder(LayoutInflater.from(parent.context).inflate(R.layout.footer_item, parent, false))

    override fun onBindHeaderItemViewHolder(holder: SpacerHolder, localPosition: Int) {}

    override fun onBindFooterItemViewHolder(holder: SpacerHolder, localPosition: Int) {}
}
