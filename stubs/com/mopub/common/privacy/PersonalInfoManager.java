// Stand-in for com.mopub.common.privacy.PersonalInfoManager of the MoPub SDK 5.13 (see MoPub).
// The SDK learns whether GDPR applies from its server, which cannot be reached here: it stays
// unknown (null) unless the publisher forces it with forceGdprApplies(). The consent dialog is a
// page of that server, so it never loads; the consent changes only through revokeConsent(), which
// notifies the subscribed listeners on the main thread as the SDK does.
package com.mopub.common.privacy;

import android.os.Handler;
import android.os.Looper;

import com.mopub.mobileads.MoPubErrorCode;

import java.util.ArrayList;
import java.util.List;

public class PersonalInfoManager {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<ConsentStatusChangeListener> listeners = new ArrayList<>();
    private Boolean gdprApplies;
    private ConsentStatus status = ConsentStatus.UNKNOWN;

    public void subscribeConsentStatusChangeListener(ConsentStatusChangeListener listener) {
        if (listener != null)
            listeners.add(listener);
    }

    public Boolean gdprApplies() {
        return gdprApplies;
    }

    public void forceGdprApplies() {
        gdprApplies = true;
    }

    public boolean canCollectPersonalInformation() {
        return gdprApplies == null ? false : !gdprApplies || status == ConsentStatus.EXPLICIT_YES;
    }

    public boolean shouldShowConsentDialog() {
        return gdprApplies != null && gdprApplies && status == ConsentStatus.UNKNOWN;
    }

    public boolean isConsentDialogReady() {
        return false;
    }

    public void loadConsentDialog(final ConsentDialogListener listener) {
        if (listener != null)
            handler.post(() -> listener.onConsentDialogLoadFailed(MoPubErrorCode.NO_CONNECTION));
    }

    public boolean showConsentDialog() {
        return false;
    }

    /** The user refuses personalised ads (in the SDK's consent dialog). */
    public void revokeConsent() {
        final ConsentStatus oldStatus = status;
        final ConsentStatus newStatus = ConsentStatus.EXPLICIT_NO;
        status = newStatus;
        final boolean canCollect = canCollectPersonalInformation();
        for (final ConsentStatusChangeListener listener : new ArrayList<>(listeners))
            handler.post(() -> listener.onConsentStateChange(oldStatus, newStatus, canCollect));
    }
}
