// Stand-in for SmartRefreshLayout v1 (com.scwang.smartrefresh): not served by Maven Central; the members the app calls.
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None, PullDownToRefresh, Refreshing, RefreshFinish, Loading, LoadFinish
}
