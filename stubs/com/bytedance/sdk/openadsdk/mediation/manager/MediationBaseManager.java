// Stand-in for the ad SDK com.bytedance.sdk.openadsdk: not served by Maven Central; no network, plain local ads.
package com.bytedance.sdk.openadsdk.mediation.manager;

public interface MediationBaseManager {
    /** True from load until the ad is shown or destroyed. */
    boolean isReady();

    /** The shown ad's price record, null before it is shown. */
    MediationAdEcpmInfo getShowEcpm();

    void destroy();
}
