// Stand-in for the ad SDK com.bytedance.sdk.openadsdk: not served by Maven Central; no network, plain local ads.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

/** A full-screen video: shown in AdVideoActivity, with no reward. */
public final class TTFullScreenVideoAd {
    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    private final AdMediation mediation;
    private FullScreenVideoAdInteractionListener listener;

    TTFullScreenVideoAd(AdSlot slot) {
        mediation = new AdMediation(slot, "full_screen");
    }

    public MediationBaseManager getMediationManager() {
        return mediation;
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener interactionListener) {
        listener = interactionListener;
    }

    /** Does nothing without an activity or once the ad was shown or destroyed. */
    public void showFullScreenVideoAd(Activity activity) {
        if (activity == null || !mediation.isReady()) return;
        AdVideoActivity.play(activity, new AdVideoActivity.Player() {
            @Override
            public void show() {
                mediation.markShown();
                if (listener != null) listener.onAdShow();
            }

            @Override
            public void barClick() {
                if (listener != null) listener.onAdVideoBarClick();
            }

            @Override
            public void complete() {
                if (listener != null) listener.onVideoComplete();
            }

            @Override
            public void skip() {
                if (listener != null) listener.onSkippedVideo();
            }

            @Override
            public void close() {
                if (listener != null) listener.onAdClose();
            }
        });
    }
}
