/*
 * Draws a bordered row of equal-width text tabs, builds them in the constructor and paints the
 * first as selected. selectTab, reached by a tap or a direct call, moves the selection, repaints
 * every tab and passes the position and text to the listener.
 */
package com.miroto.mumulibrary.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miroto.mumulibrary.R;
import com.miroto.mumulibrary.controller.SubjectColorController;

/**
 * A row of tabs of which one is selected, in the theme's subject colour. The tab texts come from
 * the string array in the layout's {@code switchTabs} attribute.
 */
public class SwitchMultiButton extends LinearLayout {
    public interface OnSwitchListener {
        void onSwitch(int position, String tabText);
    }

    /**
     * Read once in the constructor and final, so a later change of subject colour does not reach
     * an existing button.
     */
    private final int color;
    /**
     * Starts at 0, so the first tab shows as selected before any tap, and the listener is not told
     * of that.
     */
    private int selectedTab;
    private OnSwitchListener listener;

    public SwitchMultiButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        color = SubjectColorController.INSTANCE.getSubjectColor(context);
        float density = getResources().getDisplayMetrics().density;
        GradientDrawable frame = new GradientDrawable();
        // The (int) cast truncates: at density 2.75 the border is 2 px and the tab padding 33 by
        // 16 px.
        frame.setStroke((int) density, color);
        frame.setCornerRadius(4 * density);
        setBackground(frame);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwitchMultiButton);
        CharSequence[] tabs = a.getTextArray(R.styleable.SwitchMultiButton_switchTabs);
        a.recycle();
        // With no switchTabs attribute the array is null and the button gets no tabs.
        for (int i = 0; tabs != null && i < tabs.length; i++) {
            TextView tab = new TextView(context);
            tab.setText(tabs[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding((int) (12 * density), (int) (6 * density), (int) (12 * density), (int) (6 * density));
            final int position = i;
            tab.setOnClickListener(v -> selectTab(position));
            // Width 0 with weight 1 gives every tab an equal share of the row.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        paintTabs();
    }

    public int getSelectedTab() {
        return selectedTab;
    }

    /** Selects the tab at [position] as a tap on it does, telling the listener. */
    public void selectTab(int position) {
        // Out-of-range positions are ignored, while a tap on the tab already selected still
        // repaints and notifies.
        if (position < 0 || position >= getChildCount()) return;
        selectedTab = position;
        paintTabs();
        if (listener != null) {
            listener.onSwitch(position, ((TextView) getChildAt(position)).getText().toString());
        }
    }

    public void setOnSwitchListener(OnSwitchListener listener) {
        this.listener = listener;
    }

    private void paintTabs() {
        for (int i = 0; i < getChildCount(); i++) {
            // Every child is cast to TextView, so nothing but the tabs may be added to this
            // layout.
            TextView tab = (TextView) getChildAt(i);
            boolean selected = i == selectedTab;
            tab.setBackgroundColor(selected ? color : Color.TRANSPARENT);
            tab.setTextColor(selected ? Color.WHITE : color);
        }
    }
}
