package it.selvitia.midi.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceFragmentCompat;

import com.midi.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import it.selvitia.midi.MidiApplication;

/**
 * Choices made on the settings screen reach the store that the player reads.
 */
@RunWith(RobolectricTestRunner.class)
public class PreferencesScreenTest
{
	@Test
	public void choicesReachThePlayersStore()
	{
		Application app = RuntimeEnvironment.getApplication();
		AppPreferences store = MidiApplication.getAppPreferences(app);
		// The defaults come from the settings screen's XML.
		assertTrue(store.autoPlayOnOpen.getValue());
		assertEquals("128000", store.saveEncoding.getValue());

		ActivityPreferences activity = Robolectric.buildActivity(ActivityPreferences.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.preferences_container);

		fragment.findPreference("auto_play_on_open").performClick();
		assertFalse(store.autoPlayOnOpen.getValue());

		// The list setting opens the project's single-choice dialog; picking a row stores it.
		fragment.findPreference("save_encoding").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager()
			.findFragmentByTag("android.support.v7.preference.PreferenceFragment.DIALOG");
		ListView list = ((AlertDialog) dialog.getDialog()).getListView();
		list.performItemClick(list.getChildAt(0), 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("64000", store.saveEncoding.getValue());

		// GDPR does not apply here: its section is removed.
		assertNull(fragment.findPreference("gdpr"));
	}
}
