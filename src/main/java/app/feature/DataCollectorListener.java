package app.feature;

import android.app.Application;

import androidx.annotation.NonNull;

/**
 * The listener for changes of the data collection state coming from a {@link ConsentManager}
 */
public interface DataCollectorListener
{
	/**
	 * Call back from {@link ConsentManager} for consent changes
	 *
	 * @param app          the context needed to update the collectors
	 * @param isConfigured set to true if the user's data collection is allowed, false otherwise
	 */
	void onConsentChanged(@NonNull Application app, boolean isConfigured);

}
