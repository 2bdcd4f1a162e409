// Stand-in for com.mopub.common.SdkInitializationListener of the MoPub SDK 5.13 (see MoPub).
package com.mopub.common;

public interface SdkInitializationListener {
    void onInitializationFinished();
}
