// Stand-in for com.mopub.common.Constants of the MoPub SDK 5.13 (see MoPub): the ad server's host.
package com.mopub.common;

public class Constants {
    public static final String HOST = "ads.mopub.com";

    private Constants() {
    }
}
