// Stand-in for XPopup (com.lxj.xpopup): not served by Maven Central; the members the app calls.
package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.lxj.xpopup.enums.PopupAnimation;

/**
 * A popup shown in its own dialog window: its content is the layout of getImplLayoutId(), placed
 * under the anchor view when one is set, else centred; it grows and fades in as its animation says.
 */
public class BasePopupView extends FrameLayout {
    public PopupInfo popupInfo = new PopupInfo();
    private Dialog dialog;
    private boolean created;

    public BasePopupView(Context context) {
        super(context);
    }

    /** The content layout; 0 keeps the views that the subclass added itself. */
    protected int getImplLayoutId() {
        return 0;
    }

    /** Called once the content is in place, before the popup first shows. */
    protected void onCreate() {
    }

    public BasePopupView show() {
        if (!created) {
            created = true;
            if (getImplLayoutId() != 0) {
                LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, true);
            }
            onCreate();
        }
        if (dialog == null) {
            if (getParent() != null) {
                ((ViewGroup) getParent()).removeView(this);
            }
            dialog = new Dialog(getContext());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(this);
            // A popup destroyed on dismiss gets a new window if it is shown again.
            dialog.setOnDismissListener(d -> {
                if (popupInfo.isDestroyOnDismiss) {
                    dialog = null;
                }
            });
        }
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (popupInfo.hasShadowBg) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        placeWindow(window);
        dialog.show();
        animateIn();
        return this;
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /** Fills the screen instead of wrapping the content; for viewers. */
    void fillScreen() {
        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    private void placeWindow(Window window) {
        View anchor = popupInfo.atView;
        if (anchor == null) {
            return;
        }
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        WindowManager.LayoutParams params = window.getAttributes();
        // An anchor in the right half gets the popup's right edge under its right edge.
        if (location[0] + anchor.getWidth() / 2 > screenWidth / 2) {
            params.gravity = Gravity.TOP | Gravity.END;
            params.x = screenWidth - location[0] - anchor.getWidth() - popupInfo.offsetX;
        } else {
            params.gravity = Gravity.TOP | Gravity.START;
            params.x = location[0] + popupInfo.offsetX;
        }
        params.y = location[1] + anchor.getHeight() + popupInfo.offsetY;
        window.setAttributes(params);
    }

    private void animateIn() {
        PopupAnimation animation = popupInfo.popupAnimation;
        if (animation == null) {
            animation = PopupAnimation.ScaleAlphaFromCenter;
        }
        boolean fromRightTop = animation == PopupAnimation.ScaleAlphaFromRightTop;
        post(() -> {
            setPivotX(fromRightTop ? getWidth() : getWidth() / 2f);
            setPivotY(fromRightTop ? 0 : getHeight() / 2f);
            setAlpha(0f);
            setScaleX(0.8f);
            setScaleY(0.8f);
            animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(200).start();
        });
    }
}
