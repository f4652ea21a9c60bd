package com.miroto.utillibrary.settingstickyrecyclerview.sticky;

/** Tells which rows of a list are headers that stick to the top. */
public interface StickyHeaderProvider {
    boolean isStickyHeader(int position);
}
