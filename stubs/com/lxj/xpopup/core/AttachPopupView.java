// Stand-in for XPopup (com.lxj.xpopup): not served by Maven Central; the base of menus shown at a view.
package com.lxj.xpopup.core;

import android.content.Context;

/** A popup placed under the builder's atView; subclasses give getImplLayoutId(). */
public class AttachPopupView extends BasePopupView {
    public AttachPopupView(Context context) {
        super(context);
    }
}
