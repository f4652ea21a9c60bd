/*
 * Binds a row that shows a note's comments in a timeline view. The view is hidden when there are
 * no comments, and comment taps go to an optional listener.
 */
package com.jalvazo.time.provider

import android.content.Context
import android.view.View

import com.jalvazo.db.entity.NoteComment
import com.jalvazo.time.R
import com.jalvazo.time.bean.NoteCommentFooter
import com.jalvazo.time.widget.NoteCommentTimelineView
import com.miroto.utillibrary.provider.RecyclerViewHolder
import adapter.RecyclerItemProvider

class NoteCommentFooterProvider(
    private val context: Context,
    private val commentClickListener: ((View, NoteComment) -> Unit)?
) : RecyclerItemProvider<NoteCommentFooter>(R.layout.provider_note_comment_timeline) {

    override fun convert(holder: RecyclerViewHolder, data: NoteCommentFooter) {
        val timelineView = holder.getView<NoteCommentTimelineView>(R.id.comment_timeline)
        val comments = data.comments
        timelineView.visibility = if (comments.isEmpty()) View.GONE else View.VISIBLE
        timelineView.setComments(comments)
        // The click handler is set again on every bind. If no listener was given,
        // dispatchCommentClick drops the tap.
        timelineView.setOnCommentClick { view, comment ->
            dispatchCommentClick(view, comment)
        }
    }

    private fun dispatchCommentClick(view: View, comment: NoteComment) {
        commentClickListener?.invoke(view, comment)
    }
}
