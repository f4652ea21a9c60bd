// Stand-in for the ad SDK com.bytedance.sdk.openadsdk: not served by Maven Central; no network, plain local ads.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationNativeManager;

/** A banner (template) ad with its own view. */
public final class TTNativeExpressAd {
    /** Interaction type passed with clicks and shows: the ad opens a page. */
    static final int OPEN_PAGE = 3;

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        /**
         * Neither render callback fires here, and this stub has no render(); the SDK calls one of
         * them after render().
         */
        void onRenderSuccess(View view, float width, float height);
    }

    private final Context context;
    private final AdSlot slot;
    private final AdMediation mediation;
    private ExpressAdInteractionListener listener;
    private TTAdDislike.DislikeInteractionCallback dislike;
    private View view;

    TTNativeExpressAd(Context context, AdSlot slot) {
        this.context = context;
        this.slot = slot;
        this.mediation = new AdMediation(slot, "banner");
    }

    public MediationNativeManager getMediationManager() {
        return mediation;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener interactionListener) {
        listener = interactionListener;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        dislike = callback;
    }

    public View getExpressAdView() {
        if (view == null) {
            view = AdViews.card(context, "Sponsored", "Ad for slot " + slot.codeId, () -> {
                if (listener != null) listener.onAdClicked(view, OPEN_PAGE);
            }, () -> {
                // Picks "Not interested" at once with no dialog, where the SDK first shows its
                // dislike choices.
                if (dislike == null) return;
                dislike.onShow();
                dislike.onSelected(0, "Not interested", false);
            });
            AdViews.onFirstShow(view, () -> {
                if (mediation.markShown() && listener != null) listener.onAdShow(view, OPEN_PAGE);
            });
        }
        return view;
    }

    public void destroy() {
        mediation.destroy();
    }
}
