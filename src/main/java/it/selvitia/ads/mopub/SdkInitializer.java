package it.selvitia.ads.mopub;

import android.content.Context;

import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The wrapper for {@link MoPub#initializeSdk(Context, SdkConfiguration, SdkInitializationListener)}
 * which takes care of initializing the SDK only once.
 */

public class SdkInitializer {

    /**
     * Initialize the main MoPub SDK.
     *
     * @param context  the {@link Context}
     * @param adUnitId the MoPub ad unit id used to build the SDK configuration
     * @param listener the optional completion listener
     */

    public static void initialize(Context context, String adUnitId, final InitializationListener listener) {
        // Three states keyed on pendingCallbacks: SDK ready (notify now), initialization running
        // (non-null list, queue the listener), or nothing started (null list, start
        // initialization).
        if (MoPub.isSdkInitialized()) {
            // SDK already initialized
            if (listener != null)
                listener.onInitializationFinished();
        } else if (pendingCallbacks != null) {
            // SDK initialization in progress
            if (listener != null)

                // queue the listener
                pendingCallbacks.add(listener);
        } else {
            // start SDK initialization
            pendingCallbacks = new ArrayList<>();
            // The first caller's listener is queued before initializeSdk runs, so it is notified
            // in the same loop as any listener queued later.
            if (listener != null)
                pendingCallbacks.add(listener);
            SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(adUnitId).build();
            MoPub.initializeSdk(context, sdkConfiguration, new SdkInitializationListener() {
                @Override
                public void onInitializationFinished() {

                    // notify all the listeners waiting for SDK initialization
                    for (InitializationListener pendingCallback : pendingCallbacks) {
                        pendingCallback.onInitializationFinished();
                    }
                    // Clearing the list after notifying ensures each queued listener is called
                    // once. Later callers take the isSdkInitialized branch.
                    pendingCallbacks = null;
                }
            });
        }
    }

    /**
     * The listener to be notified on SDK initialization.
     */

    public interface InitializationListener {
        void onInitializationFinished();
    }

    /**
     * Non-null only while an initialization is running. It is null both before the first call and
     * after completion.
     */
    private static List<InitializationListener> pendingCallbacks;
}
