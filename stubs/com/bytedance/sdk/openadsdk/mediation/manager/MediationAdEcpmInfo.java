// Stand-in for the ad SDK com.bytedance.sdk.openadsdk: not served by Maven Central; no network, plain local ads.
package com.bytedance.sdk.openadsdk.mediation.manager;

import java.util.Collections;
import java.util.Map;

/** Price record of one shown ad; the stand-in has no bidding, so its eCPM is "0". */
public class MediationAdEcpmInfo {
    private final String slotId;
    private final String requestId;
    private final String ritType;

    public MediationAdEcpmInfo(String slotId, String requestId, String ritType) {
        this.slotId = slotId;
        this.requestId = requestId;
        this.ritType = ritType;
    }

    public String getSdkName() {
        return "stand-in";
    }

    public String getCustomSdkName() {
        return null;
    }

    public String getSlotId() {
        return slotId;
    }

    public String getLevelTag() {
        return null;
    }

    public String getEcpm() {
        return "0";
    }

    public int getReqBiddingType() {
        return 0;
    }

    public String getErrorMsg() {
        return null;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getRitType() {
        return ritType;
    }

    public String getSegmentId() {
        return null;
    }

    public String getChannel() {
        return null;
    }

    public String getSubChannel() {
        return null;
    }

    public String getAbTestId() {
        return null;
    }

    public String getScenarioId() {
        return null;
    }

    public String getSubRitType() {
        return null;
    }

    public Map<String, String> getCustomData() {
        return Collections.emptyMap();
    }
}
