// Stand-in for HappyBubble (com.xujiaji.happybubble): not served by Maven Central; the members the app calls.
package com.xujiaji.happybubble;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * A dialog that shows its content in a white rounded bubble next to the clicked view: below it when
 * the bubble fits there, else above it, centred on the view and kept on screen.
 */
public class BubbleDialog extends Dialog {
    private final FrameLayout bubble;
    private View clickedView;
    private boolean transparentBackground;

    public BubbleDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The bubble here is a plain white rounded rectangle with no arrow pointing at the clicked
        // view, unlike HappyBubble, whose bubble layout draws one toward that view.
        bubble = new FrameLayout(context);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        bubble.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(padding);
        bubble.setBackground(background);
        setCanceledOnTouchOutside(true);
    }

    public BubbleDialog addContentView(View view) {
        bubble.removeAllViews();
        bubble.addView(view);
        return this;
    }

    public BubbleDialog setClickedView(View view) {
        clickedView = view;
        return this;
    }

    public BubbleDialog setTransParentBackground() {
        transparentBackground = true;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(bubble);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (transparentBackground) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    @Override
    public void show() {
        super.show();
        if (clickedView != null) {
            placeNextTo(clickedView);
        }
    }

    private void placeNextTo(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        bubble.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = bubble.getMeasuredWidth();
        int height = bubble.getMeasuredHeight();
        int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.TOP | Gravity.START;
        int x = location[0] + view.getWidth() / 2 - width / 2;
        params.x = Math.max(0, Math.min(x, screenWidth - width));
        int below = location[1] + view.getHeight();
        params.y = below + height <= screenHeight ? below : Math.max(0, location[1] - height);
        getWindow().setAttributes(params);
    }
}
