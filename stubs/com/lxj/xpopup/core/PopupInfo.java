// Stand-in for XPopup (com.lxj.xpopup): not served by Maven Central; the options a builder hands to its popup.
package com.lxj.xpopup.core;

import android.view.View;

import com.lxj.xpopup.enums.PopupAnimation;

public class PopupInfo {
    public View atView;
    public boolean hasShadowBg = true;
    public int offsetX;
    public int offsetY;
    public PopupAnimation popupAnimation;
    public boolean isDestroyOnDismiss;
}
