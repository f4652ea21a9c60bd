// Stand-in for XPopup (com.lxj.xpopup): not served by Maven Central; the image loader the viewer calls.
package com.lxj.xpopup.interfaces;

import android.widget.ImageView;

public interface XPopupImageLoader {
    void loadImage(int position, Object uri, ImageView imageView);
}
