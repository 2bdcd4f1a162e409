package app.feature;

import android.content.Context;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import app.DebugFlags;
import it.selvitia.util.billing.BillingStatus;
import it.selvitia.util.billing.LicenseChecker;

/**
 * Singleton that starts the consent providers, tracks which are still pending and which are
 * initialized, and reports the combined state to a single listener.
 */
public class GdprManager implements ConsentStatusListener
{
	private static final GdprManager INSTANCE = new GdprManager();
	
	/**
	 * This interface is used to be notified of the consent status changes
	 */
	public interface ManagerListener
	{
		/**
		 * Notified with the providers to show and whether consents must be collected
		 */
		void onConsentReady(List<ConsentManager> gdprConfigs, boolean mustShow, boolean isNoads, BillingStatus status);
		
		/**
		 * Notified when the consent status of a provider changes
		 */
		void onStatusChanged(ConsentManager provider, int newStatus);
	}
	
	private HashMap<String, ConsentManager> providersByKey = new HashMap<>();

	/**
	 * Whether ads are enabled
	 */
	private boolean adsEnabled = true;
	
	/**
	 * this listener is notified of state changes
	 */
	private ManagerListener listener;
	
	/**
	 * Global GDPR preferences
	 */
	protected GdprPrefs preferences;
	
	/**
	 * Providers we will ask consents for
	 */
	private ConsentManager[] providers;
	
	/**
	 * Providers we are still waiting for their init
	 */
	private List<ConsentManager> pendingProviders;
	
	/**
	 * Initialized providers
	 */
	private List<ConsentManager> initializedProviders;
	
	/**
	 * quick accessor to the Billing part
	 */
	private LicenseChecker billing;

	/**
	 * Did have a proper no-ads license?
	 */
	private boolean hasNoAds;
	
	private final Observer observer = new Observer()
	{
		@Override
		public void update(Observable o, Object arg)
		{
			if (DebugFlags.DEBUG)
				Log.d("GdprManager", "Got no ads status update: " + arg);
			
			refreshState();
		}
	};

	private GdprManager()
	{
	}
	
	public static GdprManager getInstance()
	{
		return INSTANCE;
	}
	
	public void setListener(ManagerListener listener)
	{
		this.listener = listener;
		// Reports the current state at once, so a listener attached late still gets
		// onConsentReady. init must have run first, because refreshState reads the provider lists
		// that init creates.
		refreshState();
	}
	
	public ConsentManager[] getProviders()
	{
		return providers;
	}
	
	public boolean isGdprRequired()
	{
		// Passing null only skips building the list. This still needs init to have run first.
		return computeRequired(null);
	}

	/**
	 * Configures the preferences for ads
	 */
	public void configure(Context context, ConsentManager[] managers)
	{
		preferences = new GdprPrefs("Gicci_Global_Gdpr");
		preferences.initialize(context);
		
		if (DebugFlags.DEBUG)
			Log.d("GdprManager", "Configured: " + Arrays.asList(managers));
		
		providers = managers;
		
		for (ConsentManager provider : managers)
		{
			providersByKey.put(provider.getConsentKey(), provider);
		}
	}
	
	public int getGdprApplies()
	{
		return preferences.appliesPref.getValue();
	}

	/**
	 * Starts the initialization of the providers, only once
	 */
	public void init(AppCompatActivity activity)
	{
		// A non-null pending list means init already ran, so later calls, even from a new
		// activity, do nothing.
		if (pendingProviders != null)
			return;
		
		if (DebugFlags.DEBUG)
			Log.d("GdprManager", "Starting initialization");
		
		billing = LicenseChecker.getInstance();
		
		if (billing != null)
			billing.refresh();

		pendingProviders = new ArrayList<>();
		initializedProviders = new ArrayList<>();

		hasNoAds = billing != null && billing.hasNoAds();
		
		for (ConsentManager provider : providers)
		{
			// With a no-ads license, ADS providers are neither waited for nor listened to.
			if (!hasNoAds || provider.getPurpose() != ConsentManager.ConsentPurpose.ADS)
			{
				pendingProviders.add(provider);
				provider.addListener(this);
			}
		}
		
		if (billing != null)
			billing.addObserver(observer);
		
		// Working on a copy as we might remove elements while iterating
		for (ConsentManager provider : new ArrayList<>(pendingProviders))
		{
			provider.showConsentDialog(activity);
		}
		
		// Reports the state even when every provider finished inside showConsentDialog.
		refreshState();
	}
	
	@Override
	public void onInitialized(ConsentManager caller)
	{
		if (DebugFlags.DEBUG)
			Log.d("GdprManager", "onInit: " + caller);
		
		// Only a provider that is still pending moves to the initialized list, so a repeated
		// callback cannot add it twice.
		if (pendingProviders.remove(caller))
			initializedProviders.add(caller);
		
		refreshState();
	}

	@Override
	public void onInitFailed(ConsentManager caller, String error)
	{
		if (DebugFlags.DEBUG)
			Log.d("GdprManager", "onInitFailure: " + caller + ", error:" + error);

		// A failed provider leaves the pending list but never joins the initialized one. Its
		// applicability is therefore ignored and it is never listed.
		pendingProviders.remove(caller);
		
		refreshState();
	}
	
	@Override
	public void onStatusChanged(ConsentManager caller, int newState)
	{
		if (DebugFlags.DEBUG)
			Log.d("GdprManager", "onStatusChange: " + caller + ", newStatus:" + newState);

		if (listener != null)
		{
			listener.onStatusChanged(caller, newState);
		}
	}
	
	/**
	 * True if any counted provider, pending or initialized, is opted out. Only initialized
	 * providers are added to the list, in the order of the providers array.
	 */
	private boolean computeRequired(List<ConsentManager> neededProviders)
	{
		boolean toShow = false;
		for (ConsentManager p : providers)
		{
			if (initializedProviders.contains(p) && (!hasNoAds || p.getPurpose() != ConsentManager.ConsentPurpose.ADS))
			{
				if (neededProviders != null)
					neededProviders.add(p);
				toShow |= p.isOptedOut();
			}
		}

		for (ConsentManager p : pendingProviders)
		{
			if (!hasNoAds || p.getPurpose() != ConsentManager.ConsentPurpose.ADS)
				toShow |= p.isOptedOut();
		}
		
		return toShow;
	}
	
	private void refreshState()
	{
		BillingStatus status = billing != null ? billing.getStatus() : BillingStatus.ERROR_UNAVAILABLE;
		
		// hasNoAds can be switched on here but never back off.
		hasNoAds |= status.hasNoAds;
		
		// Global GDPR status.
		if (pendingProviders.size() == 0)
		{
			// 0 means not determined; 1 takes precedence over 2
			int appliesStatus = 0;
			for (ConsentManager p : initializedProviders)
			{
				// Examples: values [2, 0] give 2, and [2, 1] or [1, 2] give 1.
				switch (p.settings.appliesPref.getValue())
				{
					case 1:
						appliesStatus = 1;
						break;
					case 2:
						if (appliesStatus != 1)
							appliesStatus = 2;
				}
			}
			
			if (DebugFlags.DEBUG)
				Log.d("GdprManager", "Global determined GDPR applicability: " + appliesStatus);
			
			// An undetermined result leaves both the provider and the global preferences
			// unchanged.
			if (appliesStatus != 0)
			{
				// Report the determined applicability to the providers that lack it
				for (ConsentManager p : initializedProviders)
				{
					if (p.settings.appliesPref.getValue() == 0)
					{
						p.settings.appliesPref.setValue(appliesStatus);
						p.settings.save();
					}
				}

				// Update the global status
				preferences.appliesPref.setValue(appliesStatus);
				preferences.save();
			}
		}
		
		if (listener != null)
		{
			// A null list tells the listener that some providers are still pending.
			List<ConsentManager> gdprToShow = null;
			
			// if waiting, don't generate the list, too much overhead
			if (pendingProviders.size() == 0)
				gdprToShow = new ArrayList<>();
			
			boolean mustShow = computeRequired(gdprToShow);
			
			if (DebugFlags.DEBUG)
				Log.d("GdprManager", "gdprToSHow: " + gdprToShow + ", mustShow=" + mustShow + ", isNoads=" + hasNoAds + ", noadsStatus=" + status);

			listener.onConsentReady(gdprToShow, mustShow, hasNoAds, status);
		}
	}

	public void removeListener(ManagerListener callback)
	{
		if (listener == callback)
			listener = null;
	}

	public ConsentManager getProvider(String key)
	{
		return providersByKey.get(key);
	}
	
	public void setAdsEnabled(boolean newState)
	{
		// The assignment always happens. Collectors are notified only when enabling, and only once
		// init has run.
		if ((adsEnabled = newState) && initializedProviders != null)
		{
			for (ConsentManager p : initializedProviders)
				p.notifyCollectors();
		}
	}
	
	public boolean isAdsEnabled()
	{
		return adsEnabled;
	}
}
