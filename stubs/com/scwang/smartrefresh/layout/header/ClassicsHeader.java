// Stand-in for SmartRefreshLayout v1 (com.scwang.smartrefresh): not served by Maven Central; the members the app calls.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.internal.InternalClassics;

import java.text.DateFormat;
import java.util.Date;

public class ClassicsHeader extends InternalClassics implements RefreshHeader {
    public static final int ID_TEXT_UPDATE = View.generateViewId();
    public static String REFRESH_HEADER_PULLING = "下拉可以刷新";
    public static String REFRESH_HEADER_REFRESHING = "正在刷新...";
    public static String REFRESH_HEADER_FINISH = "刷新完成";
    private final TextView update;

    public ClassicsHeader(Context context) {
        this(context, null);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        update = new TextView(context);
        update.setId(ID_TEXT_UPDATE);
        addView(update);
        title.setText(REFRESH_HEADER_PULLING);
    }

    @Override
    protected String textFor(RefreshState state) {
        // Release and failure both fall back to the pulling text here; ClassicsHeader has a
        // distinct text for each.
        switch (state) {
            case Refreshing:
                return REFRESH_HEADER_REFRESHING;
            case RefreshFinish:
                return REFRESH_HEADER_FINISH;
            default:
                return REFRESH_HEADER_PULLING;
        }
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        super.onStateChanged(refreshLayout, oldState, newState);
        if (newState == RefreshState.RefreshFinish) {
            update.setText(DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date()));
        }
    }
}
