/*
 * Exposes six string resource ids as constants. R has no import here, so it resolves to the R
 * class of this same package. The private constructor prevents instances.
 */
package app.common.res;

/**
 * Strings of the ads consent view.
 */
public final class StringRes {
    public static final int gdpr_mopub = R.string.gdpr_mopub;
    public static final int gdpr_mopub_consent_dialog_error = R.string.gdpr_mopub_consent_dialog_error;
    public static final int gdpr_mopub_status = R.string.gdpr_mopub_status;
    public static final int gdpr_mopub_status_accepted = R.string.gdpr_mopub_status_accepted;
    public static final int gdpr_mopub_status_rejected = R.string.gdpr_mopub_status_rejected;
    public static final int gdpr_mopub_status_unknown = R.string.gdpr_mopub_status_unknown;

    private StringRes() {
    }
}
