/*
 * Removes the GDPR category from the preference screen unless the global applicability saved by
 * GdprManager equals 1. When it equals 1, the category keeps a reset item that opens the given
 * activity with the edit action, so the consent screens can be shown again.
 */
package app.feature;

import android.app.Activity;
import android.content.Intent;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceScreen;

import app.base.res.StringRes;
import it.selvitia.util.preferences.CustomPreferenceFragment;

public class GdprPreferences
{
	public static void setupPreferences(final CustomPreferenceFragment fragment,
										PreferenceScreen customScreen,
										final Class<? extends Activity> nextActivity)
	{
		PreferenceCategory gdprCategory = (PreferenceCategory)fragment.findPreference("gdpr");
		
		// Any value but 1 removes the category, including the default 0 when applicability is
		// still undetermined. getGdprApplies reads the preferences created in
		// GdprManager.configure, so configure must have run first.
		if (GdprManager.getInstance().getGdprApplies() != 1)
		{
			customScreen.removePreference(gdprCategory);
		}
		else
		{
			gdprCategory.setTitle(StringRes.gdpr_preference_category);
			
			Preference resetItem = fragment.findPreference("gdpr_reset");
			resetItem.setTitle(StringRes.gdpr_preference_reset_item);
			resetItem.setSummary(StringRes.gdpr_preference_reset_item_description);
			resetItem.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
			{
				@Override
				public boolean onPreferenceClick(Preference preference)
				{
					Activity activity = fragment.getActivity();
					Intent intent = new Intent(activity, nextActivity);
					intent.setAction("it.selvitia.EDIT_GDPR");
					activity.startActivity(intent);
					
					return true;
				}
			});
		}
	}
}
