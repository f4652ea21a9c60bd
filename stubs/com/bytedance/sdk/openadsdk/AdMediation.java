// Stand-in for the ad SDK com.bytedance.sdk.openadsdk: not served by Maven Central; no network, plain local ads.
package com.bytedance.sdk.openadsdk;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationNativeManager;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationRewardManager;
import java.util.UUID;

/** State of one loaded ad: ready until shown or destroyed; the price record once shown. */
final class AdMediation implements MediationRewardManager, MediationNativeManager {
    private final AdSlot slot;
    private final String kind;
    private final String requestId = UUID.randomUUID().toString();
    private MediationAdEcpmInfo showEcpm;
    private boolean destroyed;

    AdMediation(AdSlot slot, String kind) {
        this.slot = slot;
        this.kind = kind;
    }

    /** Marks the ad shown; false when it was already shown or destroyed. */
    boolean markShown() {
        if (showEcpm != null || destroyed) return false;
        showEcpm = new MediationAdEcpmInfo(slot.codeId, requestId, kind);
        return true;
    }

    boolean isDestroyed() {
        return destroyed;
    }

    @Override
    public boolean isReady() {
        return showEcpm == null && !destroyed;
    }

    @Override
    public MediationAdEcpmInfo getShowEcpm() {
        return showEcpm;
    }

    @Override
    public void destroy() {
        destroyed = true;
    }

    /** Slots are template or self-rendered by their setup; here a code id beginning "native" is self-rendered. */
    @Override
    public boolean isExpress() {
        return slot.codeId == null || !slot.codeId.startsWith("native");
    }
}
