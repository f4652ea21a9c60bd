/*
 * Builds the bar in code inside a FrameLayout: a full-size centred title underneath, a
 * start-aligned row with back and close icons, and an end-aligned row with a text and an icon.
 * Icons fall back to library drawables when the layout gives none. The layout attributes and text
 * decide whether the close icon, the end text and the end icon are visible. Taps on the icons and
 * the title go to one replaceable OnTopBarClickListener, while the end text has its own plain
 * click listener.
 */
package com.miroto.utillibrary.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miroto.mumulibrary.utils.FontUtils;
import com.miroto.utillibrary.R;

/**
 * A screen's top bar: a back button (and a close button, where the layout asks for one) at the
 * start, the title in the middle, and at the end a second text and an image button. The layout sets
 * the icons and which buttons show; {@link OnTopBarClickListener} gets the taps.
 */
public class TopToolBar extends FrameLayout {
    /** Each tap has an empty default, so a screen overrides the ones it handles. */
    public interface OnTopBarClickListener {
        default void onLeftClick(View v) {
        }

        default void onCenterClick(View v) {
        }

        default void onRightClick(View v) {
        }

        default void onCloseClick(View v) {
        }
    }

    private final ImageView leftIv;
    private final ImageView closeIv;
    private final TextView titleTv;
    private final TextView rightTxt2;
    private final ImageView rightIv;
    /**
     * May stay null or be replaced at any time; the click handlers read it when the tap happens.
     */
    private OnTopBarClickListener listener;

    public TopToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TopToolBar);
        // 12 dp in pixels, used as padding around every icon and on both sides of the end text.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        titleTv = new TextView(context);
        titleTv.setGravity(Gravity.CENTER);
        // A plain number given to setTextSize is in sp.
        titleTv.setTextSize(17);
        titleTv.setTypeface(FontUtils.getTypeface(context));
        titleTv.setText(a.getString(R.styleable.TopToolBar_centerText));
        // The title spans the whole bar, so it stays centred whatever the widths of the sides. It
        // is added first, so the two rows added later are drawn over it and get the touches where
        // they overlap.
        addView(titleTv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout start = new LinearLayout(context);
        leftIv = button(context, a, R.styleable.TopToolBar_leftSrc, com.miroto.mumulibrary.R.drawable.libs_bar_back, pad);
        closeIv = button(context, a, R.styleable.TopToolBar_closeSrc, com.miroto.mumulibrary.R.drawable.libs_bar_close, pad);
        // Hidden unless the layout sets isShowClose.
        closeIv.setVisibility(a.getBoolean(R.styleable.TopToolBar_isShowClose, false) ? VISIBLE : GONE);
        start.addView(leftIv);
        start.addView(closeIv);
        addView(start, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START));

        LinearLayout end = new LinearLayout(context);
        rightTxt2 = new TextView(context);
        rightTxt2.setGravity(Gravity.CENTER);
        rightTxt2.setPadding(pad, 0, pad, 0);
        rightTxt2.setText(a.getString(R.styleable.TopToolBar_rightText2));
        // Shown only when the layout gives a non-empty text.
        rightTxt2.setVisibility(rightTxt2.length() > 0 ? VISIBLE : GONE);
        rightIv = button(context, a, R.styleable.TopToolBar_rightSrc, com.miroto.mumulibrary.R.drawable.libs_bar_more, pad);
        // A rightSrc alone is enough to show the icon; otherwise isShowRight decides, and the
        // default is hidden.
        boolean showRight = a.hasValue(R.styleable.TopToolBar_rightSrc) || a.getBoolean(R.styleable.TopToolBar_isShowRight, false);
        rightIv.setVisibility(showRight ? VISIBLE : GONE);
        end.addView(rightTxt2, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        end.addView(rightIv);
        addView(end, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
        // Recycled only after every button() call, because button() reads its icon from this
        // array.
        a.recycle();

        // Taps that come before setOnTopBarClickListener is called are ignored.
        leftIv.setOnClickListener(v -> { if (listener != null) listener.onLeftClick(v); });
        closeIv.setOnClickListener(v -> { if (listener != null) listener.onCloseClick(v); });
        titleTv.setOnClickListener(v -> { if (listener != null) listener.onCenterClick(v); });
        rightIv.setOnClickListener(v -> { if (listener != null) listener.onRightClick(v); });
    }

    /**
     * Builds a padded icon from the attribute's drawable, or from fallback when the attribute has
     * no value.
     */
    private static ImageView button(Context context, TypedArray a, int attr, int fallback, int pad) {
        ImageView iv = new ImageView(context);
        Drawable icon = a.getDrawable(attr);
        if (icon != null) iv.setImageDrawable(icon);
        else iv.setImageResource(fallback);
        iv.setPadding(pad, pad, pad, pad);
        return iv;
    }

    public void setTitle(String title) {
        titleTv.setText(title);
    }

    public void setOnTopBarClickListener(OnTopBarClickListener listener) {
        this.listener = listener;
    }

    /** Taps on the second text at the end of the bar. */
    public void setOnTopBarRightTxt2ClickListener(View.OnClickListener listener) {
        // Unlike the icons, this goes straight to the view and replaces any earlier listener on
        // it.
        rightTxt2.setOnClickListener(listener);
    }

    /**
     * Only hides the button; it stays in its row and keeps its click handler.
     */
    public void hideLeftButton() {
        leftIv.setVisibility(GONE);
    }

    public void hideRightButton() {
        rightIv.setVisibility(GONE);
    }

    /** The image button at the end of the bar, for a menu to anchor on. */
    public ImageView getRightIcon() {
        return rightIv;
    }
}
