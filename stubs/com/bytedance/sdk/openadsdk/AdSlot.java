// Stand-in for the ad SDK's AdSlot: the ad request (code id, count, accepted view size in dp).
package com.bytedance.sdk.openadsdk;

public class AdSlot {

    String mCodeId;
    boolean mSupportDeepLink;
    int mAdCount = 1;
    float mExpressWidth;
    float mExpressHeight;

    public static class Builder {

        private final AdSlot mSlot = new AdSlot();

        public Builder setCodeId(String codeId) {
            mSlot.mCodeId = codeId;
            return this;
        }

        public Builder setSupportDeepLink(boolean supportDeepLink) {
            mSlot.mSupportDeepLink = supportDeepLink;
            return this;
        }

        public Builder setAdCount(int adCount) {
            mSlot.mAdCount = adCount;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            mSlot.mExpressWidth = width;
            mSlot.mExpressHeight = height;
            return this;
        }

        public AdSlot build() {
            return mSlot;
        }
    }
}
