// Stand-in for com.mopub.common.privacy.ConsentStatus of the MoPub SDK 5.13 (see MoPub).
package com.mopub.common.privacy;

public enum ConsentStatus {
    EXPLICIT_YES,
    EXPLICIT_NO,
    UNKNOWN,
    POTENTIAL_WHITELIST,
    DNT
}
