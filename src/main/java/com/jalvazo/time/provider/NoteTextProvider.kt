/*
 * Binds one note text block to a reused EditText in a recycler list and turns the user's edits
 * into TextOperationListener calls, keyed by adapter position. Each convert first drops the
 * watcher left by the view's previous binding and restyles the view from the item's NoteStyle. It
 * then either fills the view read-only and returns, or wires focus, key and text listeners. One
 * listener, set through setOnOperationListener, serves every bound row; calls made while it is
 * null are dropped.
 */
package com.jalvazo.time.provider

import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.widget.EditText
import adapter.RecyclerItemProvider
import androidx.core.content.ContextCompat
import androidx.core.graphics.toColorInt
import com.jalvazo.db.data.NoteStyle
import com.jalvazo.db.entity.NoteItem
import com.jalvazo.time.R
import com.miroto.mumulibrary.utils.FontUtils
import com.miroto.utillibrary.provider.RecyclerViewHolder

/**
 * A text block of a note drawn with its NoteStyle. In the editor ([textBuilder] null) the block is
 * editable: typing reports the text, Enter splits the block, Delete at its start merges it into
 * the one above. With [textBuilder] it is read-only and shows the text that the builder gives.
 * [isShowTips] puts a hint in an empty block.
 */
class NoteTextProvider(
    private val context: Context,
    private val isShowTips: Boolean,
    private val textBuilder: ((NoteItem) -> String)? = null
) : RecyclerItemProvider<NoteItem>(R.layout.provider_note_edittext) {

    /**
     * Every callback passes the holder's adapter position read when the event fires, so a row that
     * has moved since binding reports its current slot.
     */
    interface TextOperationListener {
        fun onMergeWithPrevious(position: Int)
        /**
         * focursPosition is the cursor offset (selection end) after the change; convert later
         * restores it from NoteItem.focursPosition.
         */
        fun onTextChanged(position: Int, content: String, focursPosition: Int)
        fun onFocusItem(position: Int)
        fun onSplitItem(position: Int, beforeContent: String, afterContent: String)
    }

    private var listener: TextOperationListener? = null

    fun setOnOperationListener(listener: TextOperationListener) {
        this.listener = listener
    }

    override fun convert(holder: RecyclerViewHolder, data: NoteItem) {
        val edit = holder.getView<EditText>(R.id.tv_edit)
        (edit.tag as? TextWatcher)?.let { edit.removeTextChangedListener(it) }
        applyStyle(edit, data.noteStyle)
        // Read-only mode: focus and cursor are turned off, and the method returns before any
        // listener or watcher is attached.
        if (textBuilder != null) {
            edit.isFocusable = false
            edit.isCursorVisible = false
            edit.setText(textBuilder.invoke(data))
            return
        }
        // Only the block at position 0 gets the hint, and only when isShowTips is set.
        edit.hint = if (isShowTips && holder.adapterPosition == 0) "写点什么吧..." else null
        edit.setText(data.content ?: "")
        if (data.isFocurs) {
            edit.requestFocus()
            // The stored offset is clamped to the text, e.g. focursPosition 12 on a 5-character
            // text puts the cursor at 5.
            edit.setSelection(data.focursPosition.coerceIn(0, edit.length()))
        }
        edit.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus && holder.adapterPosition >= 0) listener?.onFocusItem(holder.adapterPosition)
        }
        edit.setOnKeyListener { _, keyCode, event ->
            val atStart = edit.selectionStart == 0 && edit.selectionEnd == 0
            // Fires only on key down with an empty selection at offset 0, and not in the first
            // block, which has nothing above it to merge into. Returning true consumes the key, so
            // the EditText does not also handle Delete.
            if (keyCode == KeyEvent.KEYCODE_DEL && event.action == KeyEvent.ACTION_DOWN && atStart && holder.adapterPosition > 0) {
                listener?.onMergeWithPrevious(holder.adapterPosition)
                true
            } else false
        }
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                val position = holder.adapterPosition
                if (position < 0) return
                val text = s.toString()
                // Only the first newline splits. For "a\nb\nc" the callback gets "a" and "b\nc".
                // The split is posted so it runs after this callback returns, not while the
                // EditText is still dispatching the change.
                val newline = text.indexOf('\n')
                if (newline >= 0) {
                    // Enter ends this block; the rest of the line goes into a new one below.
                    edit.post { listener?.onSplitItem(position, text.substring(0, newline), text.substring(newline + 1)) }
                } else {
                    listener?.onTextChanged(position, text, edit.selectionEnd)
                }
            }
        }
        edit.addTextChangedListener(watcher)
        // Stored so that the next convert on this view can remove it.
        edit.tag = watcher
    }

    private fun applyStyle(edit: EditText, style: NoteStyle) {
        edit.setTextSize(TypedValue.COMPLEX_UNIT_SP, style.textSize.toFloat())
        // The two flags combine, so bold 1 and italic 1 give BOLD or ITALIC, which is BOLD_ITALIC.
        // Any other value counts as off.
        val textStyle = (if (style.bold == 1) Typeface.BOLD else 0) or (if (style.italic == 1) Typeface.ITALIC else 0)
        edit.setTypeface(FontUtils.getTypeface(context), textStyle)
        // Both decoration flags are cleared before being set again, so a recycled view does not
        // keep the previous item's underline or strike-through.
        var flags = edit.paintFlags and (Paint.UNDERLINE_TEXT_FLAG or Paint.STRIKE_THRU_TEXT_FLAG).inv()
        if (style.underline == 1) flags = flags or Paint.UNDERLINE_TEXT_FLAG
        if (style.strikeThrough == 1) flags = flags or Paint.STRIKE_THRU_TEXT_FLAG
        edit.paintFlags = flags
        // The text always sits at the top. textGravity 1 centres it, 2 puts it at the end, and any
        // other value puts it at the start.
        edit.gravity = Gravity.TOP or when (style.textGravity) {
            1 -> Gravity.CENTER_HORIZONTAL
            2 -> Gravity.END
            else -> Gravity.START
        }
        // An empty or null textColor falls back to the common text colour resource. Otherwise the
        // string is parsed as a colour.
        edit.setTextColor(
            if (TextUtils.isEmpty(style.textColor)) ContextCompat.getColor(context, R.color.common_text_color)
            else style.textColor.toColorInt()
        )
    }
}
