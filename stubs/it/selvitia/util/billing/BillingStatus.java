package it.selvitia.util.billing;

/**
 * Stand-in for the licence state of the in-app "no ads" purchase that the store's billing service
 * reports. There is no store here: see {@link LicenseChecker}.
 */
public class BillingStatus {

    /** Billing cannot be reached: no licence, and no purchase can be offered. */
    public static final BillingStatus ERROR_UNAVAILABLE = new BillingStatus(true, false, false, true);

    /** The licence state has been read. */
    public final boolean loaded;

    /** The "no ads" licence is owned. */
    public final boolean hasNoAds;

    /** The "no ads" purchase can be offered. */
    public final boolean showNoAds;

    /** The consent screens may be shown with this state. */
    public final boolean consentAvailable;

    BillingStatus(boolean loaded, boolean hasNoAds, boolean showNoAds, boolean consentAvailable) {
        this.loaded = loaded;
        this.hasNoAds = hasNoAds;
        this.showNoAds = showNoAds;
        this.consentAvailable = consentAvailable;
    }

    @Override
    public String toString() {
        return "BillingStatus{loaded=" + loaded + ", hasNoAds=" + hasNoAds + ", showNoAds=" + showNoAds
                + ", consentAvailable=" + consentAvailable + '}';
    }
}
