/*
 * Stores a Charset2 lyrics setting inside MidiPreferences as the charset's name string and turns
 * it back into a Charset2 with Charset2.fromName.
 */
package it.selvitia.midi.preferences;

import android.content.SharedPreferences;

import it.selvitia.midi.Charset2;
import it.selvitia.util.preferences.SettingsManager;

class LyricsCharsetPreference extends SettingsManager.Setting<Charset2> {

    final MidiPreferences owner;

    LyricsCharsetPreference(MidiPreferences owner, String key, Charset2 defValue) {
        // Setting is an inner class of SettingsManager, so this qualified super call makes owner
        // its enclosing instance.
        owner.super(key, defValue);
        this.owner = owner;
    }

    @Override
    protected void writeTo(SharedPreferences.Editor writer) {
        writer.putString(key, value.getName());
    }

    @Override
    protected void readFrom() {
        // The fallback is null, so when the key is missing, fromName receives null instead of the
        // default's name.
        value = Charset2.fromName(owner.getString(key, null));
    }

}
