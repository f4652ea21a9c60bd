/*
 * A RecyclerView adapter over a mutable list of ListItem, where each item decides its own view
 * type, whether it can be bound, and how it binds. The view type an item returns is inflated
 * directly as a layout resource, and -1 selects a spacer layout for items that cannot be bound,
 * which are also hidden. Mutators change the list in place, then pass a snapshot taken beforehand
 * and the new contents to each DataSourceChangeListener; they make no RecyclerView notify call
 * themselves. Subclasses only supply createViewHolder.
 */
package com.miroto.utillibrary.recyclerview.complex.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import androidx.recyclerview.widget.RecyclerView
import listitem.ConfigHolder
import listitem.ListItem
import listitem.ViewConfig
import com.miroto.utillibrary.R
import com.miroto.utillibrary.recyclerview.complex.holder.CommonViewHolder
import java.util.ArrayList
import java.util.Collections

abstract class BaseCommonAdapter<T : CommonViewHolder>(): RecyclerView.Adapter<T>() {

    interface DataSourceChangeListener<T : CommonViewHolder> {
        fun onDataSourceChanged(adapter: BaseCommonAdapter<T>, oldData: List<ListItem>, newData: List<ListItem>)
    }

    companion object {
        /**
         * Runs once, when the class is first initialized, so ViewConfig is applied before any
         * adapter is built.
         */
        init {
            ViewConfig.applyTo(ConfigHolder.config())
        }
    }

    /**
     * Built only on first access. Two items count as the same when both their view type and their
     * key match, and as unchanged when their data compare equal; each resulting change is
     * forwarded to the matching notifyItem call.
     */
    private val differ: AsyncListDiffer<ListItem> by lazy {
        val listUpdateCallback = object : ListUpdateCallback {
            override fun onChanged(position: Int, count: Int, payload: Any?) {
                notifyItemRangeChanged(position, count, payload)
            }

            override fun onInserted(position: Int, count: Int) {
                notifyItemRangeInserted(position, count)
            }

            override fun onMoved(fromPosition: Int, toPosition: Int) {
                notifyItemMoved(fromPosition, toPosition)
            }

            override fun onRemoved(position: Int, count: Int) {
                notifyItemRangeRemoved(position, count)
            }
        }
        val config = AsyncDifferConfig.Builder(object : DiffUtil.ItemCallback<ListItem>() {
            override fun areItemsTheSame(oldItem: ListItem, newItem: ListItem): Boolean {
                return computeViewType(oldItem) == computeViewType(newItem)
                        && oldItem.key(oldItem.data) == newItem.key(newItem.data)
            }

            @SuppressLint("DiffUtilEquals")
            override fun areContentsTheSame(oldItem: ListItem, newItem: ListItem): Boolean {
                return oldItem.data == newItem.data
            }

        }).build()
        AsyncListDiffer(listUpdateCallback, config)
    }

    private val dataSourceChangeListeners: MutableList<DataSourceChangeListener<T>> by lazy {
        Collections.synchronizedList(ArrayList())
    }

    /**
     * Uses the item's position in the current list, or -1 if it is absent, and a copy of the list
     * as context for the item's viewType.
     */
    private fun computeViewType(item: ListItem): Int {
        val position = indexOfItem(item)
        return item.viewType(position, item.data, getDataSnapshot())
    }

    /**
     * Re-entrancy guard: if a listener changes the data while being notified, the nested
     * notification is skipped, so listeners only see the outermost change.
     */
    @Volatile
    private var notifyingData = true


    private fun notifyDataSourceChanged(oldData: List<ListItem>) {
        if (!notifyingData) {
            // we are notifying other observer, ignore this call
            return
        }
        notifyingData = false
        dataSourceChangeListeners.forEach {
            it.onDataSourceChanged(this, oldData, getDataSnapshot())
        }
        notifyingData = true
    }

    private var items: ArrayList<ListItem> = ArrayList()
    private var onBindCallback: ((CommonViewHolder, Int) -> Unit)? = null

    fun appendData(itemList: List<ListItem>){
        val oldData = getDataSnapshot()
        items.addAll(itemList)
        notifyDataSourceChanged(oldData)
    }

    /**
     * Keys are compared against the live list, which includes items added earlier in this same
     * call, so duplicates within data are dropped too. Example: list [k1] and data [k1, k2, k2]
     * leave [k1, k2].
     */
    fun addDistinct(data:List<ListItem>){
        val oldData = getDataSnapshot()
        data.forEach { newItem->
            val existItem = items.find { it.key(it.data) == newItem.key(newItem.data) }
            if (existItem == null){
                items.add(newItem)
            }
        }
        notifyDataSourceChanged(oldData)
    }

    fun clearData() {
        val oldData = getDataSnapshot()
        items.clear()
        notifyDataSourceChanged(oldData)
    }

    fun getDataSnapshot(): List<ListItem> = items.toList()

    /**
     * Indexes directly, so a position outside the list throws instead of returning null.
     */
    fun getItem(position: Int): ListItem? = items[position]

    fun indexOfItem(data: ListItem): Int = items.indexOf(data)

    fun isDataEmpty(): Boolean = items.isEmpty()

    /**
     * An item needs non-null data and must accept itself against the current list; otherwise it
     * gets view type -1 and a hidden view.
     */
    private fun isBindable(item: ListItem?): Boolean = item != null && item.data != null && item.isBindable(item, items)

    fun moveItem(fromPosition: Int, toPosition: Int) {
        val oldData = getDataSnapshot()
        // A fromPosition past the end is not checked and throws at the lookup; a toPosition at or
        // past the end returns without any change.
        if (fromPosition < 0) return
        val item = items[fromPosition]
        if (fromPosition == toPosition) return
        if (toPosition >= items.size) return
        // Inserts the copy before removing the original. When moving backwards the original shifts
        // right by one. Example: [A,B,C], move 2 to 0 gives [C,A,B,C], then index 3 is removed,
        // giving [C,A,B]. Moving forwards, the copy goes one further, since the removal shifts it
        // left: move 0 to 2 gives [A,B,C,A], then [B,C,A].
        items.add(if (fromPosition < toPosition) toPosition + 1 else toPosition, item)
        if (fromPosition < toPosition) {
            items.removeAt(fromPosition)
        } else {
            items.removeAt(fromPosition + 1)
        }
        notifyDataSourceChanged(oldData)
    }

    fun insertOrMove(data: ListItem, position: Int) {
        val oldData = getDataSnapshot()
        // Matched by equality; an item already present is moved, and moveItem notifies listeners
        // on its own before the notification below.
        val index = items.indexOf(data)
        if (index < 0) {
            items.add(position, data)
        } else {
            moveItem(index, position)
        }
        notifyDataSourceChanged(oldData)
    }

    override fun onBindViewHolder(holder: T, position: Int) {
        onBindViewHolder(holder, position, mutableListOf())
    }

    /**
     * Items that fail isBindable are hidden with GONE; an error thrown while binding is printed
     * and swallowed, so the remaining rows still bind. The bind callback runs for every position
     * either way.
     */
    override fun onBindViewHolder(holder: T, position: Int, payloads: MutableList<Any>) {
        val item = getItem(position)
        if (!isBindable(item)) {
            // hide invisible view
            holder.itemView.visibility = View.GONE
        } else {
            holder.itemView.visibility = View.VISIBLE
            runCatching {
                item?.bind(this, holder, item.data, position, items, payloads)
            }.onFailure {
                it.printStackTrace()
            }

        }
        onBindCallback?.invoke(holder, position)
    }

    abstract fun createViewHolder(view: View, parent: ViewGroup): T

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): T {
        // The view type is a layout resource id; -1, which is given to unbindable or missing
        // items, inflates the space layout instead.
        val view = LayoutInflater.from(parent.context).inflate(if (viewType == -1) R.layout.space else viewType, parent, false)
        return createViewHolder(view, parent)
    }

    fun setData(list: List<ListItem>?) {
        val oldData = getDataSnapshot()
        if (list == null) {
            items.clear()
        } else {
            items.clear()
            items.addAll(list)
        }
        notifyDataSourceChanged(oldData)
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        val item = getItem(position) ?: return -1
        return if (!isBindable(item)) {
            -1
        } else {
            item.viewType(position, item.data, items)
        }
    }

    /**
     * index must lie within 0..size, or addAll throws; a null list changes nothing.
     */
    fun insert(list: List<ListItem>?, index: Int = 0) {
        val oldData = getDataSnapshot()
        list ?: return
        items.addAll(index, list)
        notifyDataSourceChanged(oldData)
    }

    fun insert(item: ListItem?, index: Int) {
        val oldData = getDataSnapshot()
        item ?: return
        items.add(index, item)
        notifyDataSourceChanged(oldData)
    }

    fun insert(item: ListItem?) {
        val oldData = getDataSnapshot()
        item ?: return
        insert(item, 0)
        notifyDataSourceChanged(oldData)
    }


}
