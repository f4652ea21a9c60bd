/*
 * Callback receiving a scroll change as four ints: l, t, oldl, oldt.
 */
package com.jalvazo.diary.tbs;

public interface ScrollObserver {
    void onScrollChanged(int l, int t, int oldl, int oldt);
}
