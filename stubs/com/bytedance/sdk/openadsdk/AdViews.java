// Stand-in for the ad SDK com.bytedance.sdk.openadsdk: not served by Maven Central; no network, plain local ads.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The plain views the stand-in shows, and its "shown once on screen" rule. */
final class AdViews {
    private AdViews() {
    }

    /** A light card: bold title, a close mark when the ad can be disliked, and a line of text. */
    static View card(Context context, String title, String text, Runnable onClick, Runnable onDislike) {
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setBackgroundColor(0xFFFFF3C4);
        card.setPadding(32, 24, 32, 24);
        LinearLayout row = new LinearLayout(context);
        TextView head = new TextView(context);
        head.setText(title);
        head.setTextSize(16);
        head.setTypeface(Typeface.DEFAULT_BOLD);
        head.setTextColor(0xFF333333);
        row.addView(head, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        if (onDislike != null) {
            TextView close = new TextView(context);
            close.setText("×");
            close.setTextSize(18);
            close.setTextColor(0xFF666666);
            close.setOnClickListener(v -> onDislike.run());
            row.addView(close);
        }
        card.addView(row);
        TextView body = new TextView(context);
        body.setText(text);
        body.setTextColor(0xFF555555);
        card.addView(body);
        card.setOnClickListener(v -> onClick.run());
        return card;
    }

    /** Runs show once, just after the view first reaches a window. */
    static void onFirstShow(View view, Runnable show) {
        if (view.isAttachedToWindow()) {
            TTAdSdk.MAIN.post(show);
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                TTAdSdk.MAIN.post(show);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }
}
