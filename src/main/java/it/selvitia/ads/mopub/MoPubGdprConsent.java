/*
 * Consent provider that stores the MoPub SDK's GDPR state in its settings and lets the user open
 * the SDK's consent dialog. showConsentDialog initializes the SDK, fetches the
 * PersonalInfoManager, copies its answers into appliesPref and statusPref, and subscribes to later
 * status changes. loadConsentDialog then loads the dialog, keeping at most one load in flight and
 * one pair of pending callbacks. GdprConsentView is the settings screen: it shows the stored
 * status, follows changes through addListener, and asks for consent from its button or on first
 * display while the status is unknown.
 */
package it.selvitia.ads.mopub;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.mopub.common.MoPub;
import com.mopub.common.privacy.ConsentDialogListener;
import com.mopub.common.privacy.PersonalInfoManager;
import com.mopub.mobileads.MoPubErrorCode;

import app.common.res.IdRes;
import app.common.res.LayoutRes;
import app.common.res.StringRes;

import app.DebugFlags;
import app.feature.ConsentManager;
import app.feature.ConsentStatusListener;
import app.feature.GdprManager;
import app.feature.GdprScreenFragment;
import app.feature.WarningTextFragment;

import it.selvitia.util.appcompat.BaseApplication;

public class MoPubGdprConsent extends ConsentManager {

    private final String adUnitId;
    /**
     * Null until SDK initialization in showConsentDialog finishes; every dialog load returns early
     * while it is null.
     */
    private PersonalInfoManager consentManager;
    /**
     * True from the start of a dialog load until its success or failure callback runs.
     */
    private boolean isLoadingDialog;
    /**
     * These hold the callbacks of the most recent loadConsentDialog call; they are cleared after
     * either outcome, so each one runs at most once.
     */
    private Runnable onFailedCallback;
    private Runnable onLoadedCallback;

    public MoPubGdprConsent(BaseApplication application, String adUnitId) {
        super("MoPubGdpr", application, "Example_MoPub_Gdpr", ConsentPurpose.ADS, application.getString(StringRes.gdpr_mopub));
        this.adUnitId = adUnitId;
    }

    @Override
    protected Runnable getPostInitAction() {
        // Loads the dialog and shows it once it is ready; this does nothing if consentManager is
        // not set yet.
        return () -> loadConsentDialog(() -> consentManager.showConsentDialog(), null);
    }

    @Override
    public WarningTextFragment createFragment() {
        return new GdprConsentView();
    }

    @Override
    public Class<? extends GdprScreenFragment> getNextActivityClass() {
        return null;
    }

    @Override
    public void showConsentDialog(Activity activity) {
        // This records the SDK state and at most preloads the dialog; actually showing it happens
        // through getPostInitAction or requestConsent.
        SdkInitializer.initialize(activity, adUnitId, () -> {
            consentManager = MoPub.getPersonalInformationManager();
            if (consentManager == null) {
                if (DebugFlags.DEBUG) {
                    Log.e(tag,"Unable to start PersonalInfoManager");
                }

                // Without a manager, both values fall back to 0 before the failure is reported.
                settings.appliesPref.setValue(0);
                settings.statusPref.setValue(0);
                settings.save();
                onInitFailed(this, "Unable to start PersonalInfoManager");
                return;
            }

            consentManager.subscribeConsentStatusChangeListener((oldConsentStatus, newConsentStatus, canCollectPersonalInformation) -> {
                if (DebugFlags.DEBUG) {
                    Log.d(tag, "Consent status change: " +
                            "oldConsentStatus=" + oldConsentStatus +
                            ", newConsentStatus=" + newConsentStatus +
                            ", canCollectPersonalInformation=" + canCollectPersonalInformation );
                }

                // The change listener only ever stores 1 or 2; 0 is written only by the initial
                // read below or after a failed start.
                settings.statusPref.setValue(canCollectPersonalInformation ? 1 : 2);
                settings.save();

                onStatusChanged(this, settings.statusPref.getValue());
            });

            Boolean gdprApplies = consentManager.gdprApplies();
            boolean canCollectPersonalInformation = consentManager.canCollectPersonalInformation();
            boolean shouldShowConsentDialog = consentManager.shouldShowConsentDialog();
            if (DebugFlags.DEBUG) {
                Log.d(tag,
                        "gdprApplies=" + gdprApplies +
                        ", canCollectPersonalInformation=" + canCollectPersonalInformation +
                        ", shouldShowConsentDialog=" + shouldShowConsentDialog );
            }

            // Encoding: applies is 0 for null, 1 when GDPR applies and 2 when it does not. Status
            // is 0 whenever a dialog is still wanted, otherwise 1 or 2; for example, shouldShow
            // false with canCollect true stores 1.
            settings.appliesPref.setValue(gdprApplies == null ? 0 : gdprApplies ? 1 : 2);
            settings.statusPref.setValue(shouldShowConsentDialog ? 0 : canCollectPersonalInformation ? 1 : 2);
            settings.save();

            if (shouldShowConsentDialog) {
                // Preload only, with no callbacks, so a later request can show the dialog at once.
                loadConsentDialog(null, null);
            }

            if (DebugFlags.DEBUG) {
                Log.d(tag,"Initialized" );
            }
            onInitialized(this);
        });
    }

    private void loadConsentDialog(Runnable onLoaded, Runnable onFailed) {
        if (consentManager == null) {
            return;
        }

        // Stored before the ready and in-flight checks, so a second call during a load replaces
        // the first call's callbacks, and only the latest pair runs when that load ends.
        onLoadedCallback = onLoaded;
        onFailedCallback = onFailed;

        if (consentManager.isConsentDialogReady()) {
            //
            // A dialog is already loaded: simply call the callback.
            //
            if (onLoadedCallback != null) {
                onLoadedCallback.run();
            }
            onFailedCallback = onLoadedCallback = null;
            return;
        }

        // Only one SDK load runs at a time; its listener reads the callback fields when it fires,
        // not the values they had when the load started.
        if (isLoadingDialog) {
            return;
        }

        isLoadingDialog = true;
        consentManager.loadConsentDialog(new ConsentDialogListener() {
            @Override
            public void onConsentDialogLoadFailed(MoPubErrorCode moPubErrorCode) {
                if (DebugFlags.DEBUG) {
                    Log.w(tag, "Unable to load consent dialog: " + moPubErrorCode);
                }

                isLoadingDialog = false;
                if (onFailedCallback != null) {
                    onFailedCallback.run();
                }
                onFailedCallback = null;
                onLoadedCallback = null;
            }

            @Override
            public void onConsentDialogLoaded() {
                if (DebugFlags.DEBUG) {
                    Log.d(tag,"Consent dialog loaded");
                }

                isLoadingDialog = false;
                if (onLoadedCallback != null) {
                    onLoadedCallback.run();
                }
                onFailedCallback = null;
                onLoadedCallback = null;
            }
        });
    }


    /**
     * Settings screen fragment for this provider; it shows the stored consent status and offers a
     * button to request consent.
     */
    public static class GdprConsentView extends WarningTextFragment implements ConsentStatusListener {

        private MoPubGdprConsent gdprConsent;
        private TextView statusText;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(LayoutRes.gdpr_edit_mopub, container, false);
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            // Looked up by the same name passed to the super constructor; the cast assumes that
            // provider is registered under it.
            gdprConsent = (MoPubGdprConsent) GdprManager.getInstance().getProvider( "MoPubGdpr");
            Activity activity = getActivity();

            setWarningViews(new int[]{ IdRes.gdpr_mopub_button }, IdRes.gdpr_mopub_warning_icon);

            // Looked up through the activity, so these ids must already be in the activity's view
            // tree at this point.
            this.statusText = (TextView) activity.findViewById(IdRes.gdpr_mopub_status);
            updateStatus(gdprConsent.settings.statusPref.getValue());
            gdprConsent.addListener(this);
            activity.findViewById(IdRes.gdpr_mopub_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestConsent();
                }
            });

            // The automatic prompt happens only on first creation with status 0, not after
            // recreation from saved state.
            if (savedInstanceState == null && gdprConsent.settings.statusPref.getValue() == 0) {
                requestConsent();
            }
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            // Paired with addListener in onActivityCreated, so status changes stop reaching a
            // destroyed view.
            gdprConsent.removeListener(this);
        }

        @Override
        public void onStatusChanged(ConsentManager consentManager, int consentStatus) {
            updateStatus(consentStatus);
        }
        
        @Override
        public void onInitialized(ConsentManager consentManager) {
        }
        
        @Override
        public void onInitFailed(ConsentManager consentManager, String errorMessage) {
        }

        /**
         * The warning state is set from whether the status is non-zero; the text uses the unknown
         * string for 0, the accepted string for 1 and the rejected string for anything else.
         */
        private void updateStatus(int consentStatus) {
            setWarningState(consentStatus != 0);

            statusText.setText(String.format(getString(StringRes.gdpr_mopub_status), (consentStatus == 0 ? getString(StringRes.gdpr_mopub_status_unknown) : 
                consentStatus == 1 ? getString(StringRes.gdpr_mopub_status_accepted) : getString(StringRes.gdpr_mopub_status_rejected)) ));
        }

        private void requestConsent() {
            // Shows the dialog once it is loaded; if loading fails, a short error toast appears
            // instead.
            gdprConsent.loadConsentDialog(() -> gdprConsent.consentManager.showConsentDialog(), () -> Toast.makeText(getContext(), StringRes.gdpr_mopub_consent_dialog_error, Toast.LENGTH_SHORT).show());
        }
    }
}
