package com.jalvazo.time.adapter

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange
import com.h6ah4i.android.widget.advrecyclerview.swipeable.SwipeableItemAdapter
import com.h6ah4i.android.widget.advrecyclerview.swipeable.SwipeableItemConstants
import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultAction
import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultActionDefault
import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultActionRemoveItem
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableSwipeableItemViewHolder
import com.jalvazo.db.entity.MemoTodo
import com.jalvazo.time.R

/**
 * The todos of one list: tick, tap, time, drag to reorder (long press) and swipe left to remove.
 * The list is the caller's; moves and removals change it in place before the listener hears of
 * them.
 */
class MemoTodoAdapter(private val todos: ArrayList<MemoTodo>?, private val context: Context) :
    RecyclerView.Adapter<MemoTodoAdapter.TodoViewHolder>(),
    DraggableItemAdapter<MemoTodoAdapter.TodoViewHolder>,
    SwipeableItemAdapter<MemoTodoAdapter.TodoViewHolder> {

    interface TodoActionListener {
        /** The todo's status was just flipped (0 open, 1 done). */
        fun onStatusClick(todo: MemoTodo)
        fun onItemMoved(startPos: Int, endPos: Int)
        /** The row was swiped away and already taken out of the list. */
        fun onItemSwiped(position: Int, todo: MemoTodo)
        fun onTimingClick(position: Int, todo: MemoTodo)
        fun onItemClick(position: Int, todo: MemoTodo)
        fun onDragEnded()
    }

    private var listener: TodoActionListener? = null

    init {
        // Stable ids let the drag and swipe managers follow a row while the list changes.
        setHasStableIds(true)
    }

    fun setActionListener(listener: TodoActionListener) {
        this.listener = listener
    }

    override fun getItemId(position: Int): Long = todos!![position].id

    override fun getItemCount(): Int = todos?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TodoViewHolder =
        TodoViewHolder(LayoutInflater.from(context).inflate(R.layout.item_todo, parent, false))

    override fun onBindViewHolder(holder: TodoViewHolder, position: Int) {
        val todo = todos!![position]
        holder.bind(todo)
        holder.check.setOnClickListener { toggle(todo) }
        // The index is looked up at tap time, since the bound position can be stale after moves or
        // removals.
        holder.container.setOnClickListener { listener?.onItemClick(todos.indexOf(todo), todo) }
        holder.timing.setOnClickListener { listener?.onTimingClick(todos.indexOf(todo), todo) }
    }

    private fun toggle(todo: MemoTodo) {
        // Any status other than 0 becomes 0; the row's strike-through changes only when the row is
        // bound again.
        todo.status = if (todo.status == 0) 1 else 0
        listener?.onStatusClick(todo)
    }

    override fun onCheckCanStartDrag(holder: TodoViewHolder, position: Int, x: Int, y: Int): Boolean = true

    /**
     * Null allows dragging across the whole list.
     */
    override fun onGetItemDraggableRange(holder: TodoViewHolder, position: Int): ItemDraggableRange? = null

    override fun onMoveItem(fromPosition: Int, toPosition: Int) {
        if (fromPosition == toPosition) return
        // E.g. [A, B, C] from 0 to 2: removing A leaves [B, C], and inserting at 2 gives [B, C,
        // A].
        todos!!.add(toPosition, todos.removeAt(fromPosition))
        listener?.onItemMoved(fromPosition, toPosition)
    }

    override fun onCheckCanDrop(draggingPosition: Int, dropPosition: Int): Boolean = true

    override fun onItemDragStarted(position: Int) {}

    override fun onItemDragFinished(fromPosition: Int, toPosition: Int, result: Boolean) {
        listener?.onDragEnded()
    }

    override fun onGetSwipeReactionType(holder: TodoViewHolder, position: Int, x: Int, y: Int): Int =
        SwipeableItemConstants.REACTION_CAN_SWIPE_LEFT

    override fun onSwipeItemStarted(holder: TodoViewHolder, position: Int) {}

    override fun onSetSwipeBackground(holder: TodoViewHolder, position: Int, type: Int) {}

    override fun onSwipeItem(holder: TodoViewHolder, position: Int, result: Int): SwipeResultAction? {
        // Any result other than a left swipe lets the row slide back.
        if (result != SwipeableItemConstants.RESULT_SWIPED_LEFT) return SwipeResultActionDefault()
        return object : SwipeResultActionRemoveItem() {
            override fun onPerformAction() {
                val todo = todos!!.removeAt(position)
                notifyItemRemoved(position)
                listener?.onItemSwiped(position, todo)
            }
        }
    }

    /** One todo row: tick box, text (struck through when done) and the timing button. */
    class TodoViewHolder(itemView: View) : AbstractDraggableSwipeableItemViewHolder(itemView) {
        val container: View = itemView.findViewById(R.id.container)
        val check: CheckBox = itemView.findViewById(R.id.cb_complete)
        val content: TextView = itemView.findViewById(R.id.tv_todo_content)
        val timing: View = itemView.findViewById(R.id.tv_timing)

        /**
         * This container is what slides during a swipe, and it also carries the row click.
         */
        override fun getSwipeableContainerView(): View = container

        fun bind(todo: MemoTodo) {
            check.isChecked = todo.status == 1
            content.text = todo.content
            content.paintFlags = if (todo.status == 1) content.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            else content.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
        }
    }
}
