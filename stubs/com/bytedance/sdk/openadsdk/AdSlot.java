// Stand-in for the ad SDK com.bytedance.sdk.openadsdk: not served by Maven Central; no network, plain local ads.
package com.bytedance.sdk.openadsdk;

/** What a load asks for: the slot's code id, sizes and count. */
public final class AdSlot {
    String codeId;
    int imageWidth;
    int imageHeight;
    float expressWidthDp;
    float expressHeightDp;
    int adCount = 1;
    int orientation;
    TTAdLoadType loadType = TTAdLoadType.LOAD;

    private AdSlot() {
    }

    /**
     * Only the code id can be read back here; the SDK's AdSlot also has getters for the sizes and
     * ad count it was built with.
     */
    public String getCodeId() {
        return codeId;
    }

    public static final class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            slot.imageWidth = width;
            slot.imageHeight = height;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float widthDp, float heightDp) {
            slot.expressWidthDp = widthDp;
            slot.expressHeightDp = heightDp;
            return this;
        }

        public Builder setAdCount(int count) {
            slot.adCount = count;
            return this;
        }

        public Builder setOrientation(int orientation) {
            slot.orientation = orientation;
            return this;
        }

        public Builder setAdLoadType(TTAdLoadType type) {
            slot.loadType = type;
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
