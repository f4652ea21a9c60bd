package com.jalvazo.time.provider

import android.content.Context
import adapter.RecyclerItemProvider
import com.jalvazo.time.R
import com.jalvazo.time.bean.NoteEmpty
import com.miroto.utillibrary.provider.RecyclerViewHolder

/** The blank area below a note's last block: a tap there goes on writing in the last text block. */
class NoteEmptyProvider(private val context: Context) : RecyclerItemProvider<NoteEmpty>(R.layout.provider_note_empty) {

    interface EmptyFocusListener {
        fun onFocusLastText()
    }

    private var listener: EmptyFocusListener? = null

    fun setOnOperationListener(listener: EmptyFocusListener) {
        this.listener = listener
    }

    override fun convert(holder: RecyclerViewHolder, data: NoteEmpty) {
        holder.itemView.setOnClickListener { listener?.onFocusLastText() }
    }
}
