// Stand-in for the MoPub SDK 5.13 entry point (com.mopub:mopub-sdk-base), with only the members
// this app calls. The ad server cannot be reached here: initialization has nothing to fetch and
// finishes at once; ads and the consent dialog fail to load (see MoPubView, MoPubInterstitial,
// PersonalInfoManager).
package com.mopub.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mopub.common.privacy.PersonalInfoManager;

public class MoPub {

    private static boolean sdkInitialized;
    private static PersonalInfoManager personalInfoManager;

    private MoPub() {
    }

    public static boolean isSdkInitialized() {
        return sdkInitialized;
    }

    /** The listener is called on the main thread, after this call returns, as the SDK does. */
    public static void initializeSdk(Context context, SdkConfiguration configuration, final SdkInitializationListener listener) {
        if (personalInfoManager == null)
            personalInfoManager = new PersonalInfoManager();
        sdkInitialized = true;
        if (listener != null)
            new Handler(Looper.getMainLooper()).post(listener::onInitializationFinished);
    }

    /** Null until the SDK has been initialized. */
    public static PersonalInfoManager getPersonalInformationManager() {
        return personalInfoManager;
    }
}
