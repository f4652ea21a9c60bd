// Stand-in for the ad SDK com.bytedance.sdk.openadsdk: not served by Maven Central; no network, plain local ads.
package com.bytedance.sdk.openadsdk.mediation.manager;

public interface MediationNativeManager extends MediationBaseManager {
    /** True for a template (express) ad that renders its own view, false for a self-rendered one. */
    boolean isExpress();
}
