// Stand-in for SmartRefreshLayout v1 (com.scwang.smartrefresh): not served by Maven Central; the members the app calls.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

/** Three dots that pulse one after another while loading. */
public class BallPulseFooter extends View implements RefreshFooter {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean animating;
    private long start;

    public BallPulseFooter(Context context) {
        this(context, null);
    }

    public BallPulseFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xffeeeeee);
        setMinimumHeight((int) (36 * context.getResources().getDisplayMetrics().density));
    }

    public BallPulseFooter setAnimatingColor(int color) {
        // Sets the single paint used in every state; BallPulseFooter keeps a separate normal
        // colour and uses this one only while loading.
        paint.setColor(color);
        return this;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        animating = newState == RefreshState.Loading;
        start = System.currentTimeMillis();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = Math.min(getWidth() / 12f, getHeight() / 4f);
        long t = System.currentTimeMillis() - start;
        for (int i = 0; i < 3; i++) {
            float scale = animating ? 0.5f + 0.5f * (float) Math.abs(Math.sin((t / 300.0) - i * 0.6)) : 1f;
            canvas.drawCircle(getWidth() / 2f + (i - 1) * r * 3, getHeight() / 2f, r * scale, paint);
        }
        if (animating) postInvalidateOnAnimation();
    }
}
