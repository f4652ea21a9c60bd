// Stand-in for SmartRefreshLayout v1 (com.scwang.smartrefresh): not served by Maven Central; the members the app calls.
package com.scwang.smartrefresh.layout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Header, content and footer stacked vertically. Pulling the content down past the threshold while
 * it is at its top refreshes; scrolling a RecyclerView content to its end loads more. The header
 * and footer show only while they work.
 */
public class SmartRefreshLayout extends LinearLayout implements RefreshLayout {
    private RefreshHeader header;
    private RefreshFooter footer;
    private View content;
    private RefreshState state = RefreshState.None;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private boolean enableAutoLoadMore = true;
    private boolean noMoreData;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private float downY;
    private boolean pulling;
    private final int touchSlop;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader && header == null) header = (RefreshHeader) child;
            else if (child instanceof RefreshFooter && footer == null) footer = (RefreshFooter) child;
            else if (content == null) content = child;
        }
        if (header != null) header.getView().setVisibility(GONE);
        if (footer != null) footer.getView().setVisibility(GONE);
        if (content instanceof RecyclerView) {
            ((RecyclerView) content).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // Load-more starts here only when a RecyclerView content is scrolled to its
                    // end; SmartRefreshLayout also loads more when the user pulls up past the end
                    // of any scrollable content.
                    if (dy > 0 && enableAutoLoadMore && !recyclerView.canScrollVertically(1)) startLoadMore();
                }
            });
        }
    }

    /**
     * The header shows only while refreshing or just finished, the footer only while loading or
     * just finished, and the PullDownToRefresh state is never entered; SmartRefreshLayout keeps
     * both attached and slides them into view with the pull, passing through its pulling states.
     */
    private void setState(RefreshState newState) {
        RefreshState old = state;
        state = newState;
        if (header != null) {
            header.getView().setVisibility(newState == RefreshState.Refreshing || newState == RefreshState.RefreshFinish ? VISIBLE : GONE);
            header.onStateChanged(this, old, newState);
        }
        if (footer != null) {
            footer.getView().setVisibility(newState == RefreshState.Loading || newState == RefreshState.LoadFinish ? VISIBLE : GONE);
            footer.onStateChanged(this, old, newState);
        }
    }

    private void replace(RefreshInternal old, RefreshInternal now, int index) {
        if (old != null) removeView(old.getView());
        View view = now.getView();
        if (view.getParent() == null) addView(view, Math.min(index, getChildCount()), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        view.setVisibility(GONE);
    }

    @Override
    public RefreshLayout setRefreshHeader(RefreshHeader header) {
        replace(this.header, header, 0);
        this.header = header;
        return this;
    }

    @Override
    public RefreshLayout setRefreshFooter(RefreshFooter footer) {
        replace(this.footer, footer, getChildCount());
        this.footer = footer;
        return this;
    }

    @Override
    public RefreshLayout setFooterHeight(float heightDp) {
        if (footer != null) footer.getView().setMinimumHeight((int) (heightDp * getResources().getDisplayMetrics().density));
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableAutoLoadMore(boolean enabled) {
        enableAutoLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    /** Starts a refresh as if the user had pulled; false when refreshing is off or busy. */
    @Override
    public boolean autoRefresh() {
        // The listener is called at once with no header animation, whereas SmartRefreshLayout
        // first animates the header open.
        if (!enableRefresh || state != RefreshState.None) return false;
        setState(RefreshState.Refreshing);
        if (refreshListener != null) refreshListener.onRefresh(this);
        return true;
    }

    private void startLoadMore() {
        if (!enableLoadMore || noMoreData || state != RefreshState.None) return;
        setState(RefreshState.Loading);
        if (loadMoreListener != null) loadMoreListener.onLoadMore(this);
    }

    @Override
    public RefreshLayout finishRefresh() {
        return finishRefresh(0, true, null);
    }

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        return finishRefresh(delayed, true, null);
    }

    @Override
    public RefreshLayout finishRefresh(boolean success) {
        return finishRefresh(0, success, null);
    }

    /** Ends a running refresh after [delayed] ms; a non-null [noMoreData] also sets that flag. */
    @Override
    public RefreshLayout finishRefresh(int delayed, boolean success, Boolean noMoreData) {
        // success is ignored, so a failed refresh looks like a good one; SmartRefreshLayout passes
        // it to the header's onFinish so it can show its failure text.
        postDelayed(() -> {
            if (state != RefreshState.Refreshing) return;
            setState(RefreshState.RefreshFinish);
            setState(RefreshState.None);
            if (noMoreData != null) this.noMoreData = noMoreData;
        }, delayed);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        return finishLoadMore(0, true, false);
    }

    @Override
    public RefreshLayout finishLoadMore(int delayed) {
        return finishLoadMore(delayed, true, false);
    }

    @Override
    public RefreshLayout finishLoadMore(boolean success) {
        return finishLoadMore(0, success, false);
    }

    @Override
    public RefreshLayout finishLoadMore(int delayed, boolean success, boolean noMoreData) {
        // success is ignored here too, as in finishRefresh.
        postDelayed(() -> {
            if (state != RefreshState.Loading) return;
            setState(RefreshState.LoadFinish);
            setState(RefreshState.None);
            this.noMoreData = noMoreData;
        }, delayed);
        return this;
    }

    private boolean contentAtTop() {
        return content == null || !content.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                pulling = enableRefresh && state == RefreshState.None && ev.getY() - downY > touchSlop && contentAtTop();
                break;
        }
        return pulling;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!pulling) return super.onTouchEvent(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            pulling = false;
            if (ev.getY() - downY > 60 * getResources().getDisplayMetrics().density) autoRefresh();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            pulling = false;
        }
        return true;
    }
}
