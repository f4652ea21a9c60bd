// Stand-in for the ad SDK com.bytedance.sdk.openadsdk: not served by Maven Central; no network, plain local ads.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Plays a reward or full-screen video ad: a plain screen that counts down SECONDS, with Skip while
 * it plays and Close once it is over. Closing the screen in any way closes the ad.
 */
public final class AdVideoActivity extends Activity {
    static final String EXTRA_AD = "stand_in_ad";
    /**
     * Every video here runs this fixed five seconds, whatever the slot; the SDK plays the ad's own
     * video for its own length.
     */
    static final int SECONDS = 5;

    interface Player {
        void show();

        void barClick();

        void complete();

        void skip();

        void close();
    }

    private static final Map<String, Player> PLAYERS = new HashMap<>();

    static void play(Activity activity, Player player) {
        String id = UUID.randomUUID().toString();
        PLAYERS.put(id, player);
        activity.startActivity(new Intent(activity, AdVideoActivity.class).putExtra(EXTRA_AD, id));
    }

    private Player player;
    private int left = SECONDS;
    private boolean shown;
    private TextView time;
    private Button skip;
    private Button close;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            left--;
            time.setText(left + " s");
            if (left > 0) {
                TTAdSdk.MAIN.postDelayed(this, 1000);
                return;
            }
            skip.setVisibility(View.GONE);
            close.setVisibility(View.VISIBLE);
            player.complete();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        player = PLAYERS.get(getIntent().getStringExtra(EXTRA_AD));
        if (player == null) {
            finish();
            return;
        }
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        TextView label = new TextView(this);
        label.setText("Ad video");
        label.setTextSize(24);
        label.setTextColor(Color.WHITE);
        // Tapping the label stands in for the SDK's download or detail bar; it only reports the
        // click and opens no page.
        label.setOnClickListener(v -> player.barClick());
        root.addView(label, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        time = new TextView(this);
        time.setText(left + " s");
        time.setTextColor(Color.WHITE);
        root.addView(time, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.START));
        skip = new Button(this);
        skip.setText("Skip");
        skip.setOnClickListener(v -> {
            player.skip();
            finish();
        });
        root.addView(skip, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        close = new Button(this);
        close.setText("Close");
        close.setVisibility(View.GONE);
        close.setOnClickListener(v -> finish());
        root.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        setContentView(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (player != null && !shown) {
            shown = true;
            player.show();
            TTAdSdk.MAIN.postDelayed(tick, 1000);
        }
    }

    @Override
    protected void onDestroy() {
        TTAdSdk.MAIN.removeCallbacks(tick);
        if (player != null && isFinishing()) {
            PLAYERS.remove(getIntent().getStringExtra(EXTRA_AD));
            player.close();
        }
        super.onDestroy();
    }
}
