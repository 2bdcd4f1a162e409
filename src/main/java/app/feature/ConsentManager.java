package app.feature;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import app.DebugFlags;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Also acts as a ConsentStatusListener, so its own events are fanned out first to the registered
 * listeners and then to the collectors.
 */
public abstract class ConsentManager implements ConsentStatusListener
{
	public enum InitState
	{
		NOT_INITIALIZED,
		INITIALIZED_OK,
		INITIALIZED_FAILURE
	}


	public enum ConsentPurpose
	{
		ADS,
		ANALYTICS
	}


	public final String tag = this.getClass().getSimpleName();

	// List of listeners for consent status changes
	private final Set<ConsentStatusListener> listeners = new LinkedHashSet<>();

	// List of data collectors, these are notified on consent status changes
	private final Set<DataCollectorListener> collectors = new LinkedHashSet<>();

	// Key to be used for the provider
	private final String consentKey;

	// Declares if this is an ads consent manager or an analytics one
	private final ConsentPurpose purpose;

	// Tag used for the fragment of this provider
	private final String purposeKey;

	// Settings to load and save
	protected final GdprPrefs settings;

	// Used to provide the application instance
	protected final Application application;


	protected ConsentManager(String consentKey, Application application, String providerSettingsName, ConsentPurpose purpose, String purposeKey)
	{
		this.consentKey = consentKey;
		this.application = application;
		this.settings = new GdprPrefs(providerSettingsName);
		// Preferences are loaded here, so every getter can be used straight after construction.
		this.settings.initialize(application);
		this.purpose = purpose;
		this.purposeKey = purposeKey;
	}


	protected boolean addListener(ConsentStatusListener listener)
	{
		return listeners.add(listener);
	}


	protected boolean removeListener(ConsentStatusListener listener)
	{
		return listeners.remove(listener);
	}


	public boolean isDecided()
	{
		int applies = settings.appliesPref.getValue();
		// Only 0 and 1 count as decided. Any other stored value means no decision yet.
		return applies == 0 || applies == 1;
	}


	public String getConsentKey()
	{
		return consentKey;
	}


	public String getPurposeKey()
	{
		return purposeKey;
	}


	public ConsentPurpose getPurpose()
	{
		return purpose;
	}


	/**
	 * Propagates the user's data collection state to all data collectors.
	 */
	protected void notifyCollectors()
	{
		// While the ads are blocked the data collectors are not informed of changes
		if (!GdprManager.getInstance().isAdsEnabled())
		{
			if (DebugFlags.DEBUG)
			{
				Log.d(tag, "Notification to data collectors blocked");
			}

			return;
		}

		boolean canCollect = isDataCollectionAllowed();

		if (DebugFlags.DEBUG)
		{
			Log.i(tag, "User's data collection: " + canCollect);
		}

		for (DataCollectorListener client : collectors)
		{
			client.onConsentChanged(application, canCollect);
		}
	}


	/**
	 * Checks if the user explicitly opted out
	 *
	 * @return true when the consent is decided and the status is 0
	 */
	public boolean isOptedOut()
	{
		int status = settings.statusPref.getValue();

		// Example: decided with status 0 gives true. An undecided manager is never opted out,
		// whatever status holds.
		return isDecided() && status == 0;
	}


	/**
	 * Add a data collector client to the list of consent event listeners
	 *
	 * @param listener the listener to be added
	 * @return true if a client was added to our list
	 */
	public boolean addCollector(DataCollectorListener listener)
	{
		// Send initial consent to client
		boolean isAllowed = isDataCollectionAllowed();

		if (DebugFlags.DEBUG)
		{
			Log.i(tag, "User's data collection: " + isAllowed);
		}

		listener.onConsentChanged(application, isAllowed);

		return collectors.add(listener);
	}


	/**
	 * Saves the new consent status, if given, together with the current date.
	 * Generates an event update for the listeners when a status is given
	 *
	 * @param status the new status to be set, or null to keep the current one
	 */
	public void setStatus(Integer status)
	{
		// Apply new status
		if (status != null)
		{
			// Listeners and collectors are notified before the new status is saved.
			settings.statusPref.setValue(status);
			onStatusChanged(this, status);
		}

		// Apply the current time as date for the last edit
		settings.datePref.setValue(System.currentTimeMillis());

		// Save the settings
		settings.save();
	}


	/**
	 * Checks if the user's data collection is allowed
	 *
	 * @return true when the data collection is allowed
	 */
	public boolean isDataCollectionAllowed()
	{
		int status = settings.statusPref.getValue();

		// Collection is allowed while undecided. Once decided, only status 1 allows it.
		return !isDecided() || status == 1;
	}


	@Override
	public void onInitialized(ConsentManager consentManager)
	{
		if (DebugFlags.DEBUG)
		{
			Log.d(tag, "onInit");
		}
		// Notifies the listeners first of ours
		for (ConsentStatusListener listener : listeners)
		{
			listener.onInitialized(consentManager);
		}

		// Then forward the status to our data collectors
		notifyCollectors();
	}


	@Override
	public void onInitFailed(ConsentManager consentManager, String message)
	{
		if (DebugFlags.DEBUG)
		{
			Log.d(tag, "onInitFailure: " + message);
		}

		// Notifies the listeners first of ours
		for (ConsentStatusListener listener : listeners)
		{
			listener.onInitFailed(consentManager, message);
		}

		// Then forward the status to our data collectors
		notifyCollectors();
	}


	@Override
	public void onStatusChanged(ConsentManager consentManager, int status)
	{
		if (DebugFlags.DEBUG)
		{
			Log.d(tag, "onStatusChange: " + status);
		}

		// Notifies the listeners first of ours
		for (ConsentStatusListener listener : listeners)
		{
			listener.onStatusChanged(consentManager, status);
		}

		// Then forward the status to our data collectors
		notifyCollectors();
	}


	/**
	 * @return false by default
	 */
	public boolean isExempt()
	{
		return false;
	}


	protected abstract void showConsentDialog(Activity activity);


	protected abstract WarningTextFragment createFragment();


	protected abstract Runnable getPostInitAction();


	protected abstract Class<? extends GdprScreenFragment> getNextActivityClass();
}
