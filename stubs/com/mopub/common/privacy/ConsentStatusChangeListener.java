// Stand-in for com.mopub.common.privacy.ConsentStatusChangeListener of the MoPub SDK 5.13 (see MoPub).
package com.mopub.common.privacy;

public interface ConsentStatusChangeListener {
    void onConsentStateChange(ConsentStatus oldConsentStatus, ConsentStatus newConsentStatus, boolean canCollectPersonalInformation);
}
