/*
 * Builds one single-line text row per comment, in list order, and passes each tap on with the
 * tapped view and its comment.
 */
package com.jalvazo.mooda.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.jalvazo.db.entity.MoodDiaryComment
import com.miroto.mumulibrary.extentions.dpToPx

/** The comments of one diary day in a row, oldest first; tapping one hands it on. */
class MoodCommentTimelineView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    private var onCommentClick: ((View, MoodDiaryComment) -> Unit)? = null

    fun setOnCommentClick(click: (View, MoodDiaryComment) -> Unit) {
        onCommentClick = click
    }

    fun setComments(comments: List<MoodDiaryComment>) {
        // Every call rebuilds all rows, dropping the old ones first.
        removeAllViews()
        comments.forEach { comment ->
            addView(TextView(context).apply {
                text = comment.content
                maxLines = 1
                setPadding(dpToPx(8f), dpToPx(4f), dpToPx(8f), dpToPx(4f))
                // The handler is read at tap time, so one set after setComments still gets the
                // clicks.
                setOnClickListener { onCommentClick?.invoke(it, comment) }
            })
        }
    }
}
