package app.common.res;

/**
 * View ids of the ads consent view and of the custom interstitial.
 */
public final class IdRes {
    public static final int gdpr_mopub_button = R.id.gdpr_mopub_button;
    public static final int gdpr_mopub_status = R.id.gdpr_mopub_status;
    public static final int gdpr_mopub_warning_icon = R.id.gdpr_mopub_warning_icon;
    public static final int interstitial_ad = R.id.interstitial_ad;
    public static final int interstitial_ok = R.id.interstitial_ok;

    private IdRes() {
    }
}
