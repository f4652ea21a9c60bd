/*
 * Base fragment that sets up a vertical list with load-more paging and pull-to-refresh. Subclasses
 * supply the hooks that decide when to load and that do the loading. setupRecyclerView runs from
 * onViewCreated because it needs the view to look up recycler_list and swipe_refresh.
 */
package com.miroto.utillibrary.recyclerview.simple

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.miroto.mumulibrary.base.BaseFragment
import com.miroto.utillibrary.R
import com.miroto.utillibrary.recyclerview.adapter.SimpleBaseAdapter

abstract class SimpleListFragment : BaseFragment() {


    var layoutManager: LinearLayoutManager? = null
        private set
    var adapter: SimpleBaseAdapter? = null
        private set

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupRecyclerView()
    }

    /**
     * Requires the fragment's view to exist. The double-bang throws if it is called before
     * onViewCreated.
     */
    private fun setupRecyclerView() {

        layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)

        view!!.findViewById<RecyclerView>(R.id.recycler_list).apply {
            layoutManager = this@SimpleListFragment.layoutManager
        }


        // 设置滚动监听，用于加载更多
        view!!.findViewById<RecyclerView>(R.id.recycler_list)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)

                    // Example: with 20 items, reaching last visible position 18 meets 18 >= 20 -
                    // 2, so loading starts. This check runs on every scroll event. canLoadMore or
                    // isLoadEnabled must therefore turn false while a load is running, or loadMore
                    // is called again.
                    if (canLoadMore() && isLoadEnabled()) {
                        val visibleItemCount = layoutManager!!.findLastVisibleItemPosition()
                        // Scroll events that arrive before an adapter is attached are ignored.
                        val totalItemCount = recyclerView.adapter?.itemCount ?: return

                        if (visibleItemCount >= totalItemCount - 2) {
                            setLoadingState(false)
                            loadMore()
                        }
                    }
                }
            })

        // 设置刷新监听
        val swipeRefreshLayout = view?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)
        // The layout is optional. Without swipe_refresh, refresh is never triggered from here.
        swipeRefreshLayout?.setOnRefreshListener {
            refresh()
        }
    }

    abstract fun isLoadEnabled(): Boolean
    abstract fun loadMore()
    abstract fun canLoadMore(): Boolean
    abstract fun refresh()
    abstract fun setLoadingState(state: Boolean)
}
