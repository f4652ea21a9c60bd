package com.jalvazo.time.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.amulyakhare.textdrawable.TextDrawable
import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange
import com.h6ah4i.android.widget.advrecyclerview.swipeable.SwipeableItemAdapter
import com.h6ah4i.android.widget.advrecyclerview.swipeable.SwipeableItemConstants
import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultAction
import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultActionDefault
import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultActionRemoveItem
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableSwipeableItemViewHolder
import com.jalvazo.db.entity.MemoTodo
import com.jalvazo.db.entity.MemoTodoGroup
import com.jalvazo.time.R
import com.miroto.mumulibrary.utils.ColorUtils
import com.miroto.utillibrary.util.ItemList

/**
 * A day's todos under their list headers: [items] holds each MemoTodoGroup followed by its
 * MemoTodos. Todos tick, open, time, drag within their own list and swipe left to remove.
 */
class MemoTodoDayAdapter(private val items: ItemList?, private val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    DraggableItemAdapter<RecyclerView.ViewHolder>,
    SwipeableItemAdapter<RecyclerView.ViewHolder> {

    /**
     * Callbacks through which the host saves what the user did; every position is an index into
     * items, with headers counted.
     */
    interface Listener {
        /**
         * Called after items has already been reordered: orderNum is the old position and i the
         * new one, so moving the row at 3 to 5 gives (3, 5).
         */
        fun onItemMoved(orderNum: Int, i: Int)
        /** The todo's status was just flipped (0 open, 1 done). */
        fun onStatusChanged(memoTodo: MemoTodo)
        fun onDragStarted()
        /** The row was swiped away and already taken out of the list. */
        fun onItemRemoved(i: Int, memoTodo: MemoTodo)
        fun onItemEdit(i: Int, todo: MemoTodo)
        fun onStartTiming(i: Int, memoTodo: MemoTodo)
    }

    /**
     * Stays null until setOnTodoActionListener is called; every call site uses a safe call, so
     * actions taken before then are dropped.
     */
    private var listener: Listener? = null

    init {
        // Stable ids let the drag and swipe managers follow a row across moves; getItemId supplies
        // them.
        setHasStableIds(true)
    }

    fun setOnTodoActionListener(listener: Listener) {
        this.listener = listener
    }

    /**
     * A null list shows as empty; the other members use items!!, so they rely on it being set
     * whenever rows exist.
     */
    override fun getItemCount(): Int = items?.size ?: 0

    override fun getItemViewType(position: Int): Int = if (items!![position] is MemoTodo) TYPE_TODO else TYPE_GROUP

    /** Groups and todos both use time-based ids; groups are negated to keep the two apart. */
    override fun getItemId(position: Int): Long = when (val item = items!![position]) {
        is MemoTodo -> item.id
        is MemoTodoGroup -> -item.id
        else -> RecyclerView.NO_ID
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        return if (viewType == TYPE_TODO) MemoTodoAdapter.TodoViewHolder(inflater.inflate(R.layout.item_todo, parent, false))
        else GroupViewHolder(inflater.inflate(R.layout.item_todo_day_group, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items!![position]
        if (holder is GroupViewHolder) {
            val group = item as MemoTodoGroup
            holder.title.text = group.content
            // The dot is a round TextDrawable with no text, filled with the group's colour parsed
            // by ColorUtils, with the subject_color resource passed as the default.
            holder.dot.setImageDrawable(TextDrawable.builder().buildRound("",
                ColorUtils.parseColor(group.color, ContextCompat.getColor(context, R.color.subject_color))))
            return
        }
        val todo = item as MemoTodo
        (holder as MemoTodoAdapter.TodoViewHolder).bind(todo)
        holder.check.setOnClickListener {
            // Flips the status in place on the shared object before telling the listener: 0
            // becomes 1, and any other value becomes 0.
            todo.status = if (todo.status == 0) 1 else 0
            listener?.onStatusChanged(todo)
        }
        // The position is looked up with indexOf at click time rather than taken from the bind
        // position, so it stays correct after rows move or are removed.
        holder.container.setOnClickListener { listener?.onItemEdit(items.indexOf(todo), todo) }
        holder.timing.setOnClickListener { listener?.onStartTiming(items.indexOf(todo), todo) }
    }

    /**
     * Headers can never be picked up; only MemoTodo rows start a drag.
     */
    override fun onCheckCanStartDrag(holder: RecyclerView.ViewHolder, position: Int, x: Int, y: Int): Boolean =
        items!![position] is MemoTodo

    /** A todo moves only among the todos of its own list. */
    override fun onGetItemDraggableRange(holder: RecyclerView.ViewHolder, position: Int): ItemDraggableRange {
        var start = position
        while (start > 0 && items!![start - 1] is MemoTodo) start--
        var end = position
        // Walks down the same way, stopping at the next header or the last index.
        while (end < items!!.size - 1 && items[end + 1] is MemoTodo) end++
        return ItemDraggableRange(start, end)
    }

    override fun onMoveItem(fromPosition: Int, toPosition: Int) {
        // A move onto the same position changes nothing and reports nothing.
        if (fromPosition == toPosition) return
        // The shared list is reordered here so that later binds and indexOf lookups match the
        // screen.
        items!!.add(toPosition, items.removeAt(fromPosition))
        listener?.onItemMoved(fromPosition, toPosition)
    }

    override fun onCheckCanDrop(draggingPosition: Int, dropPosition: Int): Boolean = true

    override fun onItemDragStarted(position: Int) {
        listener?.onDragStarted()
    }

    /**
     * Nothing to do at the end of a drag; each step was applied and reported in onMoveItem.
     */
    override fun onItemDragFinished(fromPosition: Int, toPosition: Int, result: Boolean) {}

    override fun onGetSwipeReactionType(holder: RecyclerView.ViewHolder, position: Int, x: Int, y: Int): Int =
        if (holder is MemoTodoAdapter.TodoViewHolder) SwipeableItemConstants.REACTION_CAN_SWIPE_LEFT
        else SwipeableItemConstants.REACTION_CAN_NOT_SWIPE_ANY

    override fun onSwipeItemStarted(holder: RecyclerView.ViewHolder, position: Int) {}

    override fun onSetSwipeBackground(holder: RecyclerView.ViewHolder, position: Int, type: Int) {}

    override fun onSwipeItem(holder: RecyclerView.ViewHolder, position: Int, result: Int): SwipeResultAction? {
        // Any result other than a left swipe leaves the row where it is.
        if (result != SwipeableItemConstants.RESULT_SWIPED_LEFT) return SwipeResultActionDefault()
        return object : SwipeResultActionRemoveItem() {
            override fun onPerformAction() {
                val todo = items!!.removeAt(position) as MemoTodo
                notifyItemRemoved(position)
                listener?.onItemRemoved(position, todo)
            }
        }
    }

    /** A list header; it is never dragged or swiped. */
    class GroupViewHolder(itemView: View) : AbstractDraggableSwipeableItemViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.tv_group_title)
        val dot: ImageView = itemView.findViewById(R.id.iv_dot)

        /**
         * The swipe library asks each holder for a swipeable container, even though headers report
         * no swipe reaction.
         */
        override fun getSwipeableContainerView(): View = itemView.findViewById(R.id.container)
    }

    companion object {
        /**
         * View types returned by getItemViewType and checked in onCreateViewHolder.
         */
        private const val TYPE_GROUP = 0
        private const val TYPE_TODO = 1
    }
}
