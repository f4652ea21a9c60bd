// Stand-in for SmartRefreshLayout v1 (com.scwang.smartrefresh): not served by Maven Central; the members the app calls.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;

/** A header or footer: the view shown, told of each state change. */
public interface RefreshInternal {
    View getView();

    default void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
    }
}
