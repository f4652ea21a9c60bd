// Stand-in for XPopup (com.lxj.xpopup): not served by Maven Central; told when the viewer's page changes.
package com.lxj.xpopup.interfaces;

import com.lxj.xpopup.core.ImageViewerPopupView;

public interface OnSrcViewUpdateListener {
    void onSrcViewUpdate(ImageViewerPopupView popupView, int position);
}
