// Stand-in for com.mopub.common.SdkConfiguration of the MoPub SDK 5.13 (see MoPub).
package com.mopub.common;

public class SdkConfiguration {

    /**
     * The ad unit id is held but never read, because this stub's initializeSdk ignores the
     * configuration, unlike the SDK.
     */
    private final String adUnitId;

    private SdkConfiguration(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static class Builder {
        private final String adUnitId;

        public Builder(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public SdkConfiguration build() {
            return new SdkConfiguration(adUnitId);
        }
    }
}
