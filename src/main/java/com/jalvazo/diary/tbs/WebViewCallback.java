/*
 * Callbacks for fullscreen toggling, zoom factor changes and page-load completion.
 */
package com.jalvazo.diary.tbs;

public interface WebViewCallback {
    void setFullscreen(boolean fullscreen);
    void setZoom(float zoom);
    void onPageLoaded();
}
