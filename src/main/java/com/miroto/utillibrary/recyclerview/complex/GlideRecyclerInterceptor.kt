/*
 * Pauses Glide requests for the RecyclerView's context while the list is dragged or settling, and
 * resumes them once scrolling goes idle, so images load only after the list stops.
 */
package com.miroto.utillibrary.recyclerview.complex

import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide

object GlideRecyclerInterceptor {
    fun attach(recycler: RecyclerView) {
        recycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                when (newState) {
                    // runCatching drops any exception thrown by Glide.with or by the pause and
                    // resume calls.
                    RecyclerView.SCROLL_STATE_IDLE -> runCatching {
                        Glide.with(recyclerView.context).resumeRequests()
                    }
                    RecyclerView.SCROLL_STATE_DRAGGING,
                    RecyclerView.SCROLL_STATE_SETTLING -> runCatching {
                        Glide.with(recyclerView.context).pauseRequests()
                    }
                }
            }
        })
    }
}
