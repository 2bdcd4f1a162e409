package it.selvitia.midi;

import it.selvitia.midi.playback.MidiPlayerFragment;
import it.selvitia.midi.preferences.MidiPreferences;

/**
 * A settings page of the main activity's end drawer, opened by the drawer item navItemId. Its
 * views live in the activity's layout; refresh() shows the current settings and player state.
 */
abstract class ActivityPanel
{
	final MidiActivityMain activity;
	final MidiPlayerFragment controller;
	final MidiPreferences preferences;
	final int navItemId;

	ActivityPanel(MidiActivityMain activity, MidiPlayerFragment controller, int navItemId)
	{
		this.activity = activity;
		this.controller = controller;
		this.navItemId = navItemId;
		preferences = MidiApplication.getMidiPreferences(activity.getApplication());
	}

	abstract void refresh();
}
