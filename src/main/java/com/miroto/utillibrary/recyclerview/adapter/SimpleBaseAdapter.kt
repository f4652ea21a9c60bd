/*
 * Adapter base that shows the subclass's data rows and then one extra footer row, which shows
 * either a loading or a completed panel. The data count comes from getDataCount, and
 * getItemViewType gives the footer its own view type. The create and bind methods send footer
 * positions to FootViewHolder and all other positions to the subclass's createItemViewHolder and
 * bindItemViewHolder. Whoever sets hasLoadCompleted must notify the last row so that the footer is
 * bound again.
 */
package com.miroto.utillibrary.recyclerview.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.miroto.utillibrary.R
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener

abstract class SimpleBaseAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val footViewType = -1

    /** Set by the list once all data has been loaded; the caller notifies the footer row. */
    var hasLoadCompleted: Boolean = false

    /**
     * A footer is added only when data exists: 10 data items give 11 rows with the footer at
     * position 10, while 0 items give 0 rows and no footer.
     */
    final override fun getItemCount() = getDataCount().run {
        if (this > 0) this + 1 else 0
    }

    /**
     * Data rows keep the default view type, which is 0 unless overridden, so subclass types must
     * not be -1.
     */
    override fun getItemViewType(position: Int) = when {
        position < getDataCount() -> super.getItemViewType(position)
        else -> footViewType
    }

    abstract fun getDataCount(): Int

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // When data exists, itemCount - 1 equals getDataCount(), so only the last position is cast
        // to FootViewHolder, matching the footer type from getItemViewType.
        if (position < itemCount - 1) bindItemViewHolder(holder, position)
        else (holder as FootViewHolder).itemView.run {
            if (hasLoadCompleted) {
                findViewById<LinearLayout>(R.id.foot_loading).visibility = View.GONE
                findViewById<LinearLayout>(R.id.foot_completed).visibility = View.VISIBLE
            } else {
                findViewById<LinearLayout>(R.id.foot_loading).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.foot_completed).visibility = View.GONE
            }
        }
    }

    abstract fun bindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The footer panels are set on inflation as well as in onBindViewHolder, so a new footer
        // shows the current load state.
        if (viewType != footViewType) return createItemViewHolder(parent, viewType)
        else return FootViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_loading, parent, false).apply {
            if (hasLoadCompleted) {
                findViewById<LinearLayout>(R.id.foot_loading).visibility = View.GONE
                findViewById<LinearLayout>(R.id.foot_completed).visibility = View.VISIBLE
            } else {
                findViewById<LinearLayout>(R.id.foot_loading).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.foot_completed).visibility = View.GONE
            }
        })
    }

    fun setMOnItemClickListener(onItemClickListener: OnItemClickListener?) {}
    fun setMOnItemChildClickListener(onItemChildClickListener: OnItemChildClickListener?) {}
    fun setOnItemClickListener(onItemClickListener: OnItemClickListener?) {}
    fun setOnItemChildClickListener(onItemChildClickListener: OnItemChildClickListener?) {}

    abstract fun createItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder

    /**
     * Plain holder for the footer row; its two panels are looked up by id each time the row is
     * bound.
     */
    class FootViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
