// Stand-in for the ad SDK com.bytedance.sdk.openadsdk: not served by Maven Central; no network, plain local ads.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

/**
 * A splash ad: a plain full-size view with a skip button and a countdown. Close types: 1 skip
 * tapped, 2 countdown over, 3 the ad tapped (it would open its page).
 */
public final class CSJSplashAd {
    /**
     * The splash here always counts down a fixed three seconds and shows a plain local panel
     * rather than a served creative.
     */
    static final int SECONDS = 3;

    public interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }

    private final Context context;
    private final AdMediation mediation;
    private SplashAdListener listener;
    private View view;
    private TextView skip;
    private int left = SECONDS;
    private boolean closed;

    CSJSplashAd(Context context, AdSlot slot) {
        this.context = context;
        this.mediation = new AdMediation(slot, "splash");
    }

    public MediationBaseManager getMediationManager() {
        return mediation;
    }

    public void setSplashAdListener(SplashAdListener splashAdListener) {
        listener = splashAdListener;
    }

    public View getSplashView() {
        if (view != null) return view;
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(0xFF1E3A5F);
        TextView label = new TextView(context);
        label.setText("Ad");
        label.setTextSize(28);
        label.setTextColor(Color.WHITE);
        root.addView(label, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        skip = new TextView(context);
        skip.setText("Skip " + left);
        skip.setTextColor(Color.WHITE);
        skip.setBackgroundColor(0x99000000);
        skip.setPadding(24, 12, 24, 12);
        skip.setOnClickListener(v -> close(1));
        root.addView(skip, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        root.setOnClickListener(v -> {
            if (listener != null) listener.onSplashAdClick(this);
            close(3);
        });
        AdViews.onFirstShow(root, () -> {
            if (!mediation.markShown()) return;
            if (listener != null) listener.onSplashAdShow(this);
            TTAdSdk.MAIN.postDelayed(tick, 1000);
        });
        view = root;
        return view;
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (closed || mediation.isDestroyed()) return;
            left--;
            skip.setText("Skip " + left);
            if (left <= 0) close(2);
            else TTAdSdk.MAIN.postDelayed(this, 1000);
        }
    };

    private void close(int closeType) {
        if (closed) return;
        closed = true;
        TTAdSdk.MAIN.removeCallbacks(tick);
        if (listener != null) listener.onSplashAdClose(this, closeType);
    }
}
