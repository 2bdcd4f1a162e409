/*
 * Stores a FontChoice lyrics font setting inside MidiPreferences as the font's name string and
 * restores it with FontChoice.fromName.
 */
package it.selvitia.midi.preferences;

import android.content.SharedPreferences;

import it.selvitia.midi.FontChoice;
import it.selvitia.util.preferences.SettingsManager;

class LyricsFacePreference extends SettingsManager.Setting<FontChoice> {

    final MidiPreferences owner;

    LyricsFacePreference(MidiPreferences owner, String key, FontChoice defValue) {
        owner.super(key, defValue);
        this.owner = owner;
    }

    @Override
    protected void writeTo(SharedPreferences.Editor writer) {
        writer.putString(key, value.getName());
    }

    @Override
    protected void readFrom() {
        // When the key is missing, the default's name is used, so fromName rebuilds defaultValue.
        value = FontChoice.fromName(owner.getString(key, defaultValue.getName()));
    }

}
