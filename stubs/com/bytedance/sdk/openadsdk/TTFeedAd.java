// Stand-in for the ad SDK com.bytedance.sdk.openadsdk: not served by Maven Central; no network, plain local ads.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;

/** A feed ad: self-rendered, or a template (express) ad that render() turns into getAdView(). */
public class TTFeedAd extends TTNativeAd {
    private MediationExpressRenderListener renderListener;
    private View adView;

    TTFeedAd(Context context, AdSlot slot, String kind) {
        super(context, slot, kind);
    }

    public void setExpressRenderListener(MediationExpressRenderListener listener) {
        renderListener = listener;
    }

    public void render() {
        TTAdSdk.MAIN.post(() -> {
            if (renderListener == null) return;
            View view = getAdView();
            if (view == null || mediation.isDestroyed()) {
                renderListener.onRenderFail(null, "nothing to render", 5001);
            } else {
                renderListener.onRenderSuccess(view, slot.expressWidthDp, slot.expressHeightDp, true);
            }
        });
    }

    /** The template ad's view; null for a self-rendered ad. */
    public View getAdView() {
        if (!mediation.isExpress()) return null;
        if (adView == null) {
            adView = AdViews.card(context, getTitle(), getDescription(), () -> {
                if (renderListener != null) renderListener.onAdClick();
            }, this::disliked);
            AdViews.onFirstShow(adView, () -> {
                if (mediation.markShown() && renderListener != null) renderListener.onAdShow();
            });
        }
        return adView;
    }
}
