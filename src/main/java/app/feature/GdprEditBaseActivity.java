package app.feature;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.DebugFlags;

import core.R;

import it.selvitia.util.appcompat.BaseActivity;
import it.selvitia.util.billing.BillingStatus;
import it.selvitia.util.billing.LicenseChecker;
import it.selvitia.util.web.WebActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The main activity for displaying the GDPR consent status and offering the interface to change consent.
 */
@SuppressWarnings("unused")
public abstract class GdprEditBaseActivity extends BaseActivity implements GdprManager.ManagerListener
{
    /**
     * When null, the privacy policy menu item is left with its menu resource default visibility.
     */
    private final String privacyPolicyUrl;
    private final Class<? extends Activity> nextActivity;
    private final int nextIntentFlags;
    private final int splashLayout;

    private GdprManager consentHub;
    private List<ConsentManager> consentItems = new ArrayList<>();

    private ViewGroup mainFrame, splashFrame;
    private MenuItem privacyMenuItem;
    private View bottomBar, bottomText, bottomButton;
    private boolean initialized, consentComplete;
    private boolean editOnly;

    public int failureTextColor;


    protected GdprEditBaseActivity(int splashLayout, String privacyUrl, Class<? extends Activity> nextActivity, int nextIntentFlags)
    {
        this.splashLayout = splashLayout;
        this.privacyPolicyUrl = privacyUrl;
        this.nextActivity = nextActivity;
        this.nextIntentFlags = nextIntentFlags;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        if (DebugFlags.DEBUG)
        {
            Log.d("GdprEditActivity", "onCreate");
        }

        super.onCreate(savedInstanceState);

        // Check if the given name of intent is edit only
        editOnly = "it.selvitia.EDIT_GDPR".equals(getIntent().getAction());

        // Get the pointer to the consent hub
        consentHub = GdprManager.getInstance();

        // Opens our consent database if needed
        consentHub.init(this);

        // Get initialization caused by recreation
        if (savedInstanceState != null)
        {
            // After recreation the skip check below is not repeated. The screen is rebuilt
            // whatever GDPR applies.
            initialized = savedInstanceState.getBoolean("INITIALIZED_KEY", false);
        }

        // If is the main gate call and gdpr doesn't apply then skip everything and move on
        else if (!editOnly && !consentHub.isGdprRequired())
        {
            if (DebugFlags.DEBUG)
            {
                Log.i("GdprEditActivity", "Skipping GDPR as no need to wait for init");
            }

            // Returns before setContentView, so no views are bound. finishAndContinue touches no
            // views while initialized is false.
            finishAndContinue();

            return;
        }

        // Load the content we need to wait
        setContentView(R.layout.gdpr_edit_main);

        mainFrame = (ViewGroup)findViewById(R.id.gdpr_main_frame);
        splashFrame = (ViewGroup)findViewById(R.id.gdpr_splash_frame);
        bottomBar = findViewById(R.id.gdpr_bottom);
        bottomText = findViewById(R.id.gdpr_bottom_text);
        bottomButton = findViewById(R.id.gdpr_bottom_button);

        // Catches OK button to propagate the settings and close
        bottomButton.setOnClickListener(v -> finishAndContinue());

        if (editOnly)
        {
            // In the case that the gdpr status is requested show back arrow
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Retrieve the failure text color
        TypedArray a = getTheme().obtainStyledAttributes(new int[]{R.attr.gdprFailureTextColor});
        // Falls back to 0 when the theme does not define the attribute.
        failureTextColor = a.getColor(0, 0);
        // A TypedArray must be recycled once read.
        a.recycle();

        // Detect the number of fragments we have and add them into the list
        if (initialized)
        {
            FragmentManager fm = getSupportFragmentManager();
            for (ConsentManager provider : consentHub.getProviders())
            {
                // Fragments restored by the system are matched by purpose key, so consentItems
                // lists the providers already shown.
                if ((WarningTextFragment)fm.findFragmentByTag(provider.getPurposeKey()) != null)
                {
                    consentItems.add(provider);
                }
            }

            // Update the button status
            updateBottomBar();
        }

        // The splash shows only on a first, non-edit start with a layout given. The main frame
        // stays hidden until providers and billing are ready.
        if (!initialized && !editOnly && splashLayout != 0)
        {
            // Inflate the splash layout providing the parent view
            LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(splashLayout, splashFrame);
            splashFrame.setVisibility(View.VISIBLE);

            // Hide the main frame
            mainFrame.setVisibility(View.GONE);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.gdpr_edit_menu, menu);

        if (privacyPolicyUrl != null)
        {
            privacyMenuItem = menu.findItem(R.id.gdpr_menu_privacy_policy);
            // The menu can be created before or after initialization, so the visibility is set
            // here and again when initialization completes.
            privacyMenuItem.setVisible(initialized);
        }

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == R.id.gdpr_menu_privacy_policy)
        {
            WebActivity.start(this, privacyPolicyUrl, getString(R.string.gdpr_privacy_policy));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onPause()
    {
        if (DebugFlags.DEBUG)
        {
            Log.d("GdprEditActivity", "onPause");
        }

        super.onPause();
        // Listener registration is tied to the foreground period, so callbacks never arrive while
        // paused.
        consentHub.removeListener(this);
    }


    @Override
    protected void onResume()
    {
        if (DebugFlags.DEBUG)
        {
            Log.d("GdprEditActivity", "onResume");
        }

        super.onResume();
        consentHub.setListener(this);
    }


    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        if (DebugFlags.DEBUG)
        {
            Log.d("GdprEditActivity", "onSaveInstanceState");
        }

        super.onSaveInstanceState(outState);
        // Saved so a recreated instance rebuilds its list from the existing fragments instead of
        // showing the splash again.
        outState.putBoolean("INITIALIZED_KEY", initialized);
    }


    /**
     * Executed when initialization of GDPR is ended or restored after destroyed instance
     */
    private void finishAndContinue()
    {
        // Check if we have fragments with settings to apply
        if (initialized)
        {
            if (DebugFlags.DEBUG)
            {
                Log.d("GdprEditActivity", "Committing changes to the settings");
            }

            // Save the settings of each provider
            for (ConsentManager provider : consentItems)
            {
                // A null status keeps each provider's choice but stamps the date and saves it.
                provider.setStatus(null);
            }
        }

        // Releases the lock set at first initialization, so collectors receive notifications
        // again.
        consentHub.setAdsEnabled(true);

        // Start next activity if not started only for edit
        if (!editOnly)
        {
            // Prepare and start the activity according to the flags
            Intent i = getIntent();
            // Copying the received intent passes its data and extras on to nextActivity.
            Intent ni = new Intent(i);
            ni.setClass(this, nextActivity);
            // Replaces every flag copied from the received intent with nextIntentFlags.
            ni.setFlags(nextIntentFlags);

            if (DebugFlags.DEBUG)
            {
                Log.d("GdprEditActivity", "Received intent was               : " + i);
            }

            if (DebugFlags.DEBUG)
            {
                Log.d("GdprEditActivity", "Starting next activity with intent: " + ni);
            }

            startActivity(ni);

            // Finish and override the transition
            finish();
            // Called after finish so that neither screen animates during the hand-over.
            overridePendingTransition(0, 0);
        }

        else
        {
            if (DebugFlags.DEBUG)
            {
                Log.d("GdprEditActivity", "Started only for edit, just finish");
            }

            finish();
        }
    }


    @Override
    public void onBackPressed()
    {
        if (editOnly)
        {
            // In edit mode the user cannot leave with back until every active provider is no
            // longer exempt.
            if (!consentComplete)
            {
                Toast.makeText(this, R.string.gdpr_bottom_toast_error, Toast.LENGTH_SHORT).show();
            }
            else
            {
                finishAndContinue();
            }
        }
        else
        {
            super.onBackPressed();
        }
    }


    private void updateBottomBar()
    {
        consentComplete = true;
        for (ConsentManager provider : consentItems)
        {
            // Any exempt provider makes the consent incomplete. Example: two providers with one
            // exempt leaves the button hidden and the text shown.
            consentComplete &= !provider.isExempt();
        }

        // When editing with consent complete the whole bar is hidden, and back or the back arrow
        // is used instead.
        bottomBar.setVisibility(editOnly && consentComplete ? View.GONE : View.VISIBLE);
        bottomButton.setVisibility(consentComplete ? View.VISIBLE : View.GONE);
        bottomText.setVisibility(consentComplete ? View.GONE : View.VISIBLE);
    }


    private void showNoAdsSection()
    {
        ((TextView)findViewById(R.id.gdpr_no_ads_description)).setText(
                getString(R.string.gdpr_no_ads_description1) + " " +
                        getString(R.string.gdpr_no_ads_description2) + " " +
                        getString(R.string.gdpr_no_ads_description3));
        ((Button)findViewById(R.id.gdpr_no_ads_purchase)).setOnClickListener(v -> {
            // The license checker may be null, and then the purchase button does nothing.
            LicenseChecker l = LicenseChecker.getInstance();
            if (l != null)
            {
                l.purchase(GdprEditBaseActivity.this);
            }
        });
        findViewById(R.id.gdpr_no_ads_section).setVisibility(View.VISIBLE);
    }


    private void hideNoAdsSection()
    {
        findViewById(R.id.gdpr_no_ads_section).setVisibility(View.GONE);
    }


    // GdprManager.ManagerListener
    @Override
    public void onConsentReady(List<ConsentManager> activeProviders, boolean consentsApplies, boolean needsConsent, BillingStatus b)
    {
        // Change state according to the current purchase and consent status
        if (!initialized && !editOnly && !consentsApplies)
        {
            // GDPR consents do not apply for the user, close and continue
            finishAndContinue();
            return;
        }

        // Update the UI only when the providers and the billing state are available
        if (activeProviders != null && b.loaded)
        {
            // An empty list means no provider needs consent, so the screen is left without showing
            // any settings.
            if (activeProviders.size() == 0)
            {
                // GDPR is not needed for any provider, close and continue
                finishAndContinue();
                return;
            }

            // First initialization, put the settings layout into our UI
            if (!initialized)
            {
                initialized = true;
                splashFrame.setVisibility(View.GONE);
                mainFrame.setVisibility(View.VISIBLE);
                if (privacyMenuItem != null)
                {
                    privacyMenuItem.setVisible(initialized);
                }

                // Add a lock to complete this activity before ads
                consentHub.setAdsEnabled(false);
            }

            // Update the view with active and required fragments
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();

            // Closes the fragments for the inactive providers
            for (ConsentManager provider : consentItems)
            {
                // Compared against the previous list, so only providers that dropped out have
                // their fragment removed.
                if (!activeProviders.contains(provider))
                {
                    WarningTextFragment tf = (WarningTextFragment)fm.findFragmentByTag(provider.getPurposeKey());
                    if (tf != null)
                    {
                        ft.remove(tf);
                    }
                }
            }

            // Opens the fragments for the new providers
            for (ConsentManager provider : activeProviders)
            {
                // Providers already shown keep their fragment. Only newcomers get a new one,
                // tagged with their purpose key.
                if (!consentItems.contains(provider))
                {
                    WarningTextFragment tf = provider.createFragment();
                    ft.add(R.id.gdpr_container, tf, provider.getPurposeKey());
                }
            }

            // Update the locally used list with the new mappings
            consentItems.clear();
            consentItems.addAll(activeProviders);

            // And commit the changes to the fragment manager
            ft.commit();

            // Enables the buttons according to the new status of the consent items
            updateBottomBar();

            // Show or hide the no ads section of the edit activty
            if (b.showNoAds)
            {
                showNoAdsSection();
            }
            else
            {
                hideNoAdsSection();
            }
        }
    }


    @Override
    public void onStatusChanged(ConsentManager provider, int status)
    {
        // Before initialization consentItems is empty and the bar has nothing to reflect.
        if (initialized)
        {
            updateBottomBar();
        }
    }
}
