package it.selvitia.util.billing;

import android.app.Activity;
import android.util.Log;

import java.util.Observable;

/**
 * Stand-in for the store's billing client that checks and buys the "no ads" licence. There is no
 * store here: the licence is never owned and {@link #purchase(Activity)} buys nothing. Observers
 * are notified with the new {@link BillingStatus} when the state changes; only a test's own call of
 * {@link #setNoAdsForTest(boolean)} changes it.
 */
public class LicenseChecker extends Observable {

    private static final BillingStatus UNPAID = new BillingStatus(true, false, true, true);
    private static final BillingStatus PAID = new BillingStatus(true, true, false, true);

    private static final LicenseChecker INSTANCE = new LicenseChecker();

    private BillingStatus status = UNPAID;

    private LicenseChecker() {
    }

    public static LicenseChecker getInstance() {
        return INSTANCE;
    }

    /** Reads the licence state again from the store: here there is nothing to read. */
    public void refresh() {
    }

    public boolean hasNoAds() {
        return status.hasNoAds;
    }

    public BillingStatus getStatus() {
        return status;
    }

    /** Starts the store's purchase flow: there is no store, so nothing is bought. */
    public void purchase(Activity activity) {
        Log.i("LicenseChecker", "No store: the purchase is not available");
    }

    /** For tests only: sets the licence state and notifies the observers. */
    public void setNoAdsForTest(boolean noAds) {
        status = noAds ? PAID : UNPAID;
        setChanged();
        notifyObservers(status);
    }
}
