/*
 * Persists global GDPR values under the store key passed to the constructor; GdprManager writes
 * appliesPref once no provider is pending and applicability is known.
 */
package app.feature;

import it.selvitia.util.preferences.SettingsManager;

/**
 * A simple manager class for global shared preferences
 *
 */
public class GdprPrefs extends SettingsManager
{
	public final IntegerSetting appliesPref = new IntegerSetting ("GDPR_APPLIES_KEY",   0);
	public final IntegerSetting statusPref  = new IntegerSetting ("GDPR_STATUS_KEY",   0);
	public final LongSetting    datePref    = new LongSetting    ("GDPR_DATE_KEY",   0L);

	public GdprPrefs(String key)
	{
		super(key);
	}
}
