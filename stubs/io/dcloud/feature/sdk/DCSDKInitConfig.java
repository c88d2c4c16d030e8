// Stand-in for the DCloud uniMP SDK: the mini-app host's settings (capsule button, may run in the background).
package io.dcloud.feature.sdk;

public class DCSDKInitConfig {
    private final boolean capsule;
    private final boolean enableBackground;

    private DCSDKInitConfig(Builder builder) {
        this.capsule = builder.capsule;
        this.enableBackground = builder.enableBackground;
    }

    @Override
    public String toString() {
        return "DCSDKInitConfig{capsule=" + capsule + ", enableBackground=" + enableBackground + "}";
    }

    public static class Builder {
        private boolean capsule;
        private boolean enableBackground;

        public Builder setCapsule(boolean capsule) {
            this.capsule = capsule;
            return this;
        }

        public Builder setEnableBackground(boolean enableBackground) {
            this.enableBackground = enableBackground;
            return this;
        }

        public DCSDKInitConfig build() {
            return new DCSDKInitConfig(this);
        }
    }
}
