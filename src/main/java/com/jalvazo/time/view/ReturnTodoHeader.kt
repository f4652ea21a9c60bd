/*
 * Acts as a SmartRefreshLayout header whose refresh becomes a callback. When the layout enters the
 * Refreshing state, the header ends the refresh at once and runs the listener given to
 * setOperationListener.
 */
package com.jalvazo.time.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.jalvazo.time.R
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState

/** Pull-down header of the history screen: pulling it leaves the screen instead of reloading. */
class ReturnTodoHeader(context: Context) : LinearLayout(context), RefreshHeader {
    private var listener: (() -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.header_return_todo, this, true)
    }

    fun setOperationListener(listener: () -> Unit) {
        this.listener = listener
    }

    override fun getView(): View = this

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
        if (newState == RefreshState.Refreshing) {
            // Nothing else in this header ends the refresh, so without this call the layout would
            // stay in the Refreshing state.
            refreshLayout.finishRefresh()
            listener?.invoke()
        }
    }
}
