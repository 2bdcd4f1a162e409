// Stand-in for com.mopub.mobileads.MoPubErrorCode of the MoPub SDK 5.13 (see com.mopub.common.MoPub).
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_CONNECTION("No internet connection detected.");

    private final String message;

    MoPubErrorCode(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
