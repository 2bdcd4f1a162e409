package app.feature;

/**
 * Listener for the events of a {@link ConsentManager}
 */
public interface ConsentStatusListener
{
	/**
	 * Called when GDPR is initialized successfully
	 *
	 * @param consentManager the origin of the event
	 */
	void onInitialized(ConsentManager consentManager);

	/**
	 * Called when GDPR consent check fails
	 *
	 * @param consentManager the origin of the event
	 * @param error	 the error message
	 */
	void onInitFailed(ConsentManager consentManager, String error);

	/**
	 * Called when the status of the user data collection changes
	 *
	 * @param consentManager the origin of the event
	 * @param status		 the new status for the user data collection
	 */
	void onStatusChanged(ConsentManager consentManager, int status);
}
