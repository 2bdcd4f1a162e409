/*
 * Holds karaoke playback options: a delay in ms, a level, a normalization switch and per-effect
 * settings. Value equality lets two snapshots be compared. Package code adjusts them through
 * setters. The public constructor copies them from MidiPreferences, while the package-private one
 * keeps defaults.
 */
package it.selvitia.midi.config;

import com.un4seen.bass.BASS;
import com.un4seen.bass.BASS_FX;

import it.selvitia.midi.preferences.MidiPreferences;

public class PlaybackSettings
{
	/** FX modifications for each channel of a MIDI application */
	public final ChannelFxMap effects = new ChannelFxMap();
	/** Karaoke delay in ms */
	private int delay;
	/** Karaoke level */
	private int level = 100;
	/** Karaoke volume normalization enabled */
	private boolean normalization;

    /**
     * Leaves the defaults: level 100, delay 0, normalization off, no effects.
     */
    PlaybackSettings()
    {        
    }

	public int getDelay()
	{
		return delay;
	}
	
	public int getLevel()
	{
		return level;
	}
	
	public boolean isNormalization()
	{
		return normalization;
	}
	
	@Override
	public boolean equals(Object other)
	{
		if (this == other)
			return true;
		if (other == null)
			return false;
		if (PlaybackSettings.class != other.getClass())
			return false;
		
		PlaybackSettings otherCfg = (PlaybackSettings)other;
		
		if (level != otherCfg.level)
			return false;
		else if (delay != otherCfg.delay)
			return false;
		else if (normalization != otherCfg.normalization)
			return false;
		else if (!effects.equals(otherCfg.effects))
			return false;
		
		return true;
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		// hashCode mixes the same four fields that equals compares, so equal settings give equal
		// hashes. For example, level 100, delay 0 and normalization off give 31*(31*100+0)+0 =
		// 96100 before the effects are mixed in.
		int result = level;
		
		result = prime * result + delay;
	    result = prime * result + (normalization ? 1 : 0);
		result = prime * result + effects.hashCode();
		
		return result;
	}

    void setDelay(int value)
	{		
		delay = value;
	}
	
	void setLevel(int value)
	{
		level = value;
	}
	
	void setNormalization(boolean value)
	{
	    normalization = value;
	}

	/**
	 * Construct playback settings from the general preference.
	 * 
	 * @param prefs general preferences
	 */
	public PlaybackSettings(MidiPreferences prefs)
	{
		level = prefs.karaokeVolume.getValue();
		delay = prefs.karaokeDelay.getValue();
		normalization = prefs.karaokeAudioNormalization.getValue();
		// Each BASS effect type constant is used as a ChannelFxMap key. put skips a null enable or
		// setting value, so a preference that returns null leaves that part unset.
		effects.put(BASS_FX.BASS_FX_BFX_DAMP, prefs.karaokeFxDampEnable.getValue(), prefs.karaokeFxDamp.getValue());
		effects.put(BASS.BASS_FX_DX8_CHORUS, prefs.karaokeFxChorusdx8Enable.getValue(), prefs.karaokeFxChorusdx8.getValue());
		effects.put(BASS.BASS_FX_DX8_REVERB, prefs.karaokeFxReverbdx8Enable.getValue(), prefs.karaokeFxReverbdx8.getValue());
	}
}
