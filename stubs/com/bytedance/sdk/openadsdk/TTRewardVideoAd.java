// Stand-in for the ad SDK com.bytedance.sdk.openadsdk: not served by Maven Central; no network, plain local ads.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationRewardManager;

/** A reward video: shown in AdVideoActivity; watching it to the end earns the reward. */
public final class TTRewardVideoAd {
    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        /**
         * This stub never calls it; the SDK calls it when playback fails.
         */
        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);

        void onSkippedVideo();
    }

    private final AdMediation mediation;
    private RewardAdInteractionListener listener;

    TTRewardVideoAd(AdSlot slot) {
        mediation = new AdMediation(slot, "reward");
    }

    public MediationRewardManager getMediationManager() {
        return mediation;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener interactionListener) {
        listener = interactionListener;
    }

    /** Does nothing without an activity or once the ad was shown or destroyed. */
    public void showRewardVideoAd(Activity activity) {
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
                if (listener == null) return;
                // Grants a fixed reward, amount 1 named "reward", with no server check; the SDK
                // reports the configured reward and its verification result.
                listener.onRewardVerify(true, 1, "reward", 0, null);
                listener.onRewardArrived(true, 0, new Bundle());
                listener.onVideoComplete();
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
