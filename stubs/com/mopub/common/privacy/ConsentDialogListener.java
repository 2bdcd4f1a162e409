// Stand-in for com.mopub.common.privacy.ConsentDialogListener of the MoPub SDK 5.13 (see MoPub).
package com.mopub.common.privacy;

import com.mopub.mobileads.MoPubErrorCode;

public interface ConsentDialogListener {
    void onConsentDialogLoaded();

    void onConsentDialogLoadFailed(MoPubErrorCode moPubErrorCode);
}
