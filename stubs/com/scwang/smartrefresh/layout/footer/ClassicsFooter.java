// Stand-in for SmartRefreshLayout v1 (com.scwang.smartrefresh): not served by Maven Central; the members the app calls.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.internal.InternalClassics;

public class ClassicsFooter extends InternalClassics implements RefreshFooter {
    public static String REFRESH_FOOTER_PULLING = "上拉加载更多";
    public static String REFRESH_FOOTER_LOADING = "正在加载...";
    public static String REFRESH_FOOTER_FINISH = "加载完成";

    public ClassicsFooter(Context context) {
        this(context, null);
    }

    public ClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        title.setText(REFRESH_FOOTER_PULLING);
    }

    @Override
    protected String textFor(RefreshState state) {
        // Only loading and finished have their own text here; ClassicsFooter also shows failure
        // and no-more-data messages.
        switch (state) {
            case Loading:
                return REFRESH_FOOTER_LOADING;
            case LoadFinish:
                return REFRESH_FOOTER_FINISH;
            default:
                return REFRESH_FOOTER_PULLING;
        }
    }
}
