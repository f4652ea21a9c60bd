package com.jalvazo.time.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import com.jalvazo.db.entity.MemoTodo
import com.jalvazo.db.entity.MemoTodoGroup
import com.jalvazo.time.R
import com.jalvazo.time.db.DataRepository
import com.jalvazo.time.utils.DateUtils2
import com.miroto.utillibrary.util.KeyboardUtils
import java.util.Date

/**
 * The add panel of a todo list: one line of text saved into the bound list, or onto the todo
 * being edited. The screen decides when the panel shows; the panel only owns its input.
 */
class AddTodoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    interface OperationListener {
        fun onSave(todo: MemoTodo, targetGroup: MemoTodoGroup)
        fun onClose()
    }

    private val input: EditText
    private var listener: OperationListener? = null
    private var activity: Activity? = null
    private var group: MemoTodoGroup? = null
    private var editingTodo: MemoTodo? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_add_todo, this, true)
        input = findViewById(R.id.et_add_todo)
        findViewById<View>(R.id.iv_ok).setOnClickListener { save() }
        findViewById<View>(R.id.iv_close).setOnClickListener { listener?.onClose() }
        input.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) save()
            actionId == EditorInfo.IME_ACTION_DONE
        }
    }

    fun setOperationListener(listener: OperationListener) {
        this.listener = listener
    }

    /** New todos go into [group]. */
    fun bind(activity: Activity, group: MemoTodoGroup) {
        this.activity = activity
        this.group = group
        input.hint = "添加到「${group.content}」"
    }

    /** Null adds new todos; a todo puts its text in the input and saving renames it. */
    fun setEditingTodo(todo: MemoTodo?) {
        editingTodo = todo
        input.setText(todo?.content ?: "")
    }

    fun isInputEmpty(): Boolean = input.text.isNullOrBlank()

    fun expand() {
        input.requestFocus()
        KeyboardUtils.showSoftInput(input)
    }

    fun collapse() {
        activity?.let { KeyboardUtils.hideSoftInput(it) }
        input.clearFocus()
    }

    fun onKeyboardShown() {
        input.requestFocus()
    }

    private fun save() {
        val text = input.text?.toString()?.trim().orEmpty()
        val target = group ?: return
        if (text.isEmpty()) return
        val todo = editingTodo?.apply { content = text }
            ?: DataRepository.createTodo(target.id, text, 0, DateUtils2.formatDateTime(Date()))
        editingTodo = null
        input.setText("")
        listener?.onSave(todo, target)
    }
}
