// Stand-in for the ad SDK com.bytedance.sdk.openadsdk: not served by Maven Central; no network, plain local ads.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationNativeManager;
import java.util.List;

/** A self-rendered ad: the app shows its title and text in its own views and registers them here. */
public class TTNativeAd {
    public interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }

    final Context context;
    final AdSlot slot;
    final AdMediation mediation;
    TTAdDislike.DislikeInteractionCallback dislike;

    TTNativeAd(Context context, AdSlot slot, String kind) {
        this.context = context;
        this.slot = slot;
        this.mediation = new AdMediation(slot, kind);
    }

    public MediationNativeManager getMediationManager() {
        return mediation;
    }

    public String getTitle() {
        return "Sponsored";
    }

    public String getDescription() {
        return "Ad for slot " + slot.codeId;
    }

    /** Clicks on the views are reported; the show is reported once the container is on screen. */
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
            AdInteractionListener listener) {
        for (View view : clickViews) view.setOnClickListener(v -> listener.onAdClicked(v, this));
        for (View view : creativeViews) view.setOnClickListener(v -> listener.onAdCreativeClick(v, this));
        AdViews.onFirstShow(container, () -> {
            if (mediation.markShown()) listener.onAdShow(this);
        });
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        dislike = callback;
    }

    void disliked() {
        if (dislike == null) return;
        dislike.onShow();
        dislike.onSelected(0, "Not interested", false);
    }

    public void destroy() {
        mediation.destroy();
    }
}
