package it.selvitia.midi;

import app.feature.GdprEditBaseActivity;

/**
 * The GDPR consent screen of this app, opened from the preferences to edit the consents; on a
 * gate start it goes on to the main screen.
 */
public class MidiActivityGdprEdit extends GdprEditBaseActivity
{
	public MidiActivityGdprEdit()
	{
		// No splash layout; no privacy policy address is known, so the menu item keeps its default.
		super(0, null, MidiActivityMain.class, 0);
	}
}
