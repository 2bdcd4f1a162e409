package it.selvitia.midi.config;

import com.un4seen.bass.BASS;

import it.selvitia.midi.preferences.MidiPreferences;

/**
 * Holds per-channel effect entries, filled from preferences or left empty.
 */
public class EffectsConfig
{
    /** FX modifications for each channel of a MIDI application */
    public final ChannelFxMap fx = new ChannelFxMap();

    EffectsConfig()
    {        
    }

    /**
     * Construct effects config from the general preference.
     * 
     * @param prefs general preferences
     */
    public EffectsConfig(MidiPreferences prefs)
    {
        // Keys 0 and 8 are channel keys of the map; a null enable or setting leaves that key
        // unset.
        fx.put(BASS.BASS_FX_DX8_CHORUS, prefs.audioFxChorusdx8Enable.getValue(), prefs.audioFxChorusdx8.getValue());
        fx.put(BASS.BASS_FX_DX8_REVERB, prefs.audioFxReverbdx8Enable.getValue(), prefs.audioFxReverbdx8.getValue());
    }
}
