/*
 * Headless fragment that keeps one MoPub interstitial loaded for its activity and shows it on
 * request, falling back to a custom activity when MoPub cannot be reached. attachFragment adds it
 * under a fixed tag, and onCreate creates the interstitial once the SDK initializer finishes.
 * Dismissals, clicks and failed shows trigger a new load. Failed loads start a MoPubNetworkChecker
 * whose result lands in networkState, which showIfReady reads to decide on the fallback. show
 * stores one-shot shown and dismissed callbacks, and the custom activity's result is routed back
 * as a dismissal, so both paths end the same way.
 */
package it.selvitia.ads.mopub;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

import app.DebugFlags;
import app.NetworkUtils;

import app.crash.CrashReporting;

import it.selvitia.util.appcompat.BaseActivity;

public class MoPubInterstitialFragment extends Fragment implements
        MoPubInterstitial.InterstitialAdListener,
        MoPubNetworkChecker.ConnectivityListener {
    /**
     * Request code for the custom activity, matched in onActivityResult.
     */
    public int requestCode = 30468;

    private WebView webView;
    private MoPubInterstitial interstitial;

    private String adUnitId;
    private Intent customIntent;
    private Runnable onShownCallback;
    private Runnable onDismissedCallback;

    private MoPubNetworkChecker networkChecker;
    /**
     * Any value other than NETWORK_OK lets showIfReady launch customIntent; it is set by
     * loadInterstitial and by connectivity checks.
     */
    private MoPubNetworkChecker.ConnectivityResult networkState = MoPubNetworkChecker.ConnectivityResult.NETWORK_OK;

    /**
     * Set in onDestroy, so an SDK initialization that finishes later creates no interstitial.
     */
    private boolean destroyed;

    /**
     * Crea l'istanza del fragment e lo aggiunge all'attività con il tag
     * "it.selvitia.ads.mopub.interstitial". Se era già stato inserito
     * lo restituisce senza creare una nuova istanza.
     * @return istanza di {@link MoPubInterstitialFragment} di riferimento
     */
    public static MoPubInterstitialFragment attachFragment(BaseActivity activity, String adUnitId, Intent customIntent) {
        MoPubInterstitialFragment f;

        FragmentManager fm = activity.getSupportFragmentManager();
        f = (MoPubInterstitialFragment) fm.findFragmentByTag("it.selvitia.ads.mopub.interstitial");
        if (f == null) {
            if (DebugFlags.DEBUG) {
                Log.d("MoPubInterstitial", "Fragment not found, creating it");
            }

            f = new MoPubInterstitialFragment();

            Bundle args = new Bundle();
            args.putString("AD_UNIT_ID_KEY", adUnitId);
            args.putParcelable("CUSTOM_INTENT_KEY", customIntent);
            f.setArguments(args);

            FragmentTransaction ft = fm.beginTransaction();
            // Added without a container, so the fragment has no view; commit is asynchronous, so
            // onCreate and the first load run after this method returns.
            ft.add(f, "it.selvitia.ads.mopub.interstitial");
            ft.commit();
        }

        return f;
    }

    private void loadInterstitial() {
        if (DebugFlags.DEBUG) {
            Log.d("MoPubInterstitial", "Trying to load a new interstitial");
        }

        // When offline, the load is skipped and the state is set so that the next show uses the
        // custom fallback.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            if (DebugFlags.DEBUG) {
                Log.i("MoPubInterstitial", "No network available");
            }
           
            networkState = MoPubNetworkChecker.ConnectivityResult.NO_CONNECTIVITY;
            return;
        }

        // Null until the SDK initializer finishes, so calls made before that load nothing.
        if (interstitial != null) {
            networkState = MoPubNetworkChecker.ConnectivityResult.NETWORK_OK;
            interstitial.load();
        }
    }

    @Override
    public void onDestroy() {
        if (DebugFlags.DEBUG) {
            Log.d("MoPubInterstitial", "onDestroy");
        }

        super.onDestroy();

        destroyed = true;

        if (interstitial != null) {
            interstitial.destroy();
            interstitial = null;
        }

        if (webView != null) {
            webView.destroy();
            webView = null;
        }

        if (networkChecker != null) {
            // Detaches this fragment from the checker, so a check that is still running reports
            // nowhere.
            networkChecker.clearListener();
            networkChecker = null;
        }

        customIntent = null;

        networkState = MoPubNetworkChecker.ConnectivityResult.NETWORK_OK;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (DebugFlags.DEBUG) {
            Log.d("MoPubInterstitial", "onCreate");
        }

        super.onCreate(savedInstanceState);

        final Bundle args = getArguments();
        // The arguments come from attachFragment; customIntent may be null, which disables the
        // fallback.
        adUnitId = args.getString("AD_UNIT_ID_KEY");
        customIntent = args.getParcelable("CUSTOM_INTENT_KEY");

        SdkInitializer.initialize(getActivity(), adUnitId, () -> {
            if (destroyed) {
                return;
            }

            interstitial = new MoPubInterstitial(getActivity(), adUnitId);
            interstitial.setInterstitialAdListener(MoPubInterstitialFragment.this);
            loadInterstitial();
        });

        try {
            // Creation failures are reported and the fragment carries on without a WebView; every
            // later use checks for null.
            webView = new WebView(getActivity());
        }
        catch (Exception e) {
            CrashReporting.logException(e);
        }

        networkChecker = new MoPubNetworkChecker(getActivity().getApplication(), this);
    }

    @Override
    public void onInterstitialLoaded(MoPubInterstitial interstitial) {
        if (DebugFlags.DEBUG) {
            Log.d("MoPubInterstitial", "onInterstitialLoaded");
        }
    }

    @Override
    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
        if (DebugFlags.DEBUG) {
            Log.d("MoPubInterstitial", "onInterstitialFailed: " + errorCode);
        }
        
        if (networkChecker != null) {
            // The result arrives in onConnectivityChecked; for example, an unreachable ad host
            // gives NO_CONNECTIVITY, so the next show opens customIntent.
            networkChecker.checkConnectivity();
        }
    }

    @Override
    public void onInterstitialShown(MoPubInterstitial interstitial) {
        if (DebugFlags.DEBUG) {
            Log.d("MoPubInterstitial", "onInterstitialShown");
        }
        
        // Timers were paused on dismissal or click, and pauseTimers affects every WebView in the
        // process, including the ad's.
        if (webView != null) {
            webView.resumeTimers();
        }

        // One-shot: the callback is cleared after it runs, so a later show needs new callbacks.
        if (onShownCallback != null) {
            onShownCallback.run();
            onShownCallback = null;
        }
    }

    @Override
    public void onInterstitialClicked(MoPubInterstitial interstitial) {
        if (DebugFlags.DEBUG) {
            Log.d("MoPubInterstitial", "onInterstitialClicked");
        }
        
        if (webView != null) {
            webView.pauseTimers();
        }

        // A click leaves the shown ad, so the next one starts loading.
        loadInterstitial();
    }

    @Override
    public void onInterstitialDismissed(MoPubInterstitial interstitial) {
        if (DebugFlags.DEBUG) {
            Log.d("MoPubInterstitial", "onInterstitialDismissed");
        }
        
        if (webView != null) {
            webView.pauseTimers();
        }

        if (onDismissedCallback != null) {
            onDismissedCallback.run();
            onDismissedCallback = null;
        }

        // Also reached from onActivityResult for the custom activity, so the dismissal callback
        // fires on both paths.
        loadInterstitial();
    }

    public boolean showIfReady() {
        if (DebugFlags.DEBUG) {
            Log.d("MoPubInterstitial", "Trying to show an interstitial");
        }
        
        // A ready ad always wins; the custom activity is used only when no ad is ready and the
        // last known network state is not OK.
        if (interstitial != null && interstitial.isReady()) {
            return interstitial.show();
        }
        // Fall back to the custom interstitial when MoPub could not be reached
        else if (customIntent != null && networkState != MoPubNetworkChecker.ConnectivityResult.NETWORK_OK) {
            try {
                startActivityForResult(customIntent, requestCode);
                // Runs the shown callback and resumes timers, just as the SDK path does.
                onInterstitialShown(null);
                return true;
            }
            catch (Exception e) {
                CrashReporting.logException(e);
                return false;
            }
        }
        
        return false;
    }

    public static void detachFragment(BaseActivity activity) {
        MoPubInterstitialFragment f = (MoPubInterstitialFragment) activity.getSupportFragmentManager().findFragmentByTag("it.selvitia.ads.mopub.interstitial");
        if (f != null) {
            FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
            ft.remove(f);
            // Allows state loss, so the removal can run after the activity has saved its state.
            ft.commitAllowingStateLoss();
        }
    }

    public boolean show(Runnable onShown, Runnable onDismissed) {
        onShownCallback = onShown;
        onDismissedCallback = onDismissed;
        
        if (showIfReady()) {
            // Passing 0 for both animations removes the activity transition.
            getActivity().overridePendingTransition(0,0);
            return true;
        }
        else {
            // When nothing could be shown, both callbacks still run, shown then dismissed, so the
            // caller proceeds as if an ad had closed; a new load is then tried.
            if (onShown != null) {
                onShown.run();
            }

            if (onDismissed != null) {
                onDismissed.run();
            }

            onShownCallback = null;
            onDismissedCallback = null;
            loadInterstitial();
            return false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (DebugFlags.DEBUG) {
            Log.d("MoPubInterstitial", "onActivityResult requestCode=" + requestCode + ", resultCode=" + resultCode + ", data=" + data);
        }

        // Only the custom activity's result counts as a dismissal; other request codes go to the
        // default handling.
        if (requestCode == this.requestCode) {
            onInterstitialDismissed(null);
        }
        else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onConnectivityChecked(MoPubNetworkChecker.ConnectivityResult result) {
        // The value is only stored here and takes effect on the next showIfReady.
        this.networkState = result;
    }
}
