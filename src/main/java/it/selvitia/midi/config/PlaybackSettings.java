package it.selvitia.midi.config;

import it.selvitia.midi.preferences.MidiPreferences;

public class PlaybackSettings
{
	/** FX modifications for each channel of a MIDI application */
	public final ChannelFxMap effects = new ChannelFxMap();
	/** Transposition */
	private int transpose;
	/** Speed percentage */
	private int speed = 100;
	/** Metronome enabled */
	private boolean metronome;

    /**
     * Leaves the defaults: speed 100, transpose 0, metronome off, no effects.
     */
    PlaybackSettings()
    {        
    }

	public int getTranspose()
	{
		return transpose;
	}
	
	public int getSpeed()
	{
		return speed;
	}
	
	public boolean isMetronome()
	{
		return metronome;
	}
	
	@Override
	public boolean equals(Object other)
	{
		if (this == other)
			return true;
		if (other == null)
			return false;
		// Exact class match keeps equals symmetric with subclasses.
		if (PlaybackSettings.class != other.getClass())
			return false;
		
		PlaybackSettings otherCfg = (PlaybackSettings)other;
		
		if (speed != otherCfg.speed)
			return false;
		else if (transpose != otherCfg.transpose)
			return false;
		else if (metronome != otherCfg.metronome)
			return false;
		else if (!effects.equals(otherCfg.effects))
			return false;
		
		return true;
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		// Uses the same four fields as equals, so equal settings hash alike.
		int result = speed;
		
		result = prime * result + transpose;
	    result = prime * result + (metronome ? 1 : 0);
		result = prime * result + effects.hashCode();
		
		return result;
	}

    void setTranspose(int value)
	{		
		transpose = value;
	}
	
	void setSpeed(int value)
	{
		speed = value;
	}
	
	void setMetronome(boolean value)
	{
	    metronome = value;
	}

	/**
	 * Construct playback settings from the general preference.
	 * 
	 * @param prefs general preferences
	 */
	public PlaybackSettings(MidiPreferences prefs)
	{
		speed = prefs.karaokeVolume.getValue();
		transpose = prefs.karaokeDelay.getValue();
		metronome = prefs.karaokeAudioNormalization.getValue();
		// Each put skips a null enable or setting, leaving that key unset rather than storing
		// null.
		effects.put(65544, prefs.karaokeFxDampEnable.getValue(), prefs.karaokeFxDamp.getValue());
		effects.put(0, prefs.karaokeFxChorusdx8Enable.getValue(), prefs.karaokeFxChorusdx8.getValue());
		effects.put(8, prefs.karaokeFxReverbdx8Enable.getValue(), prefs.karaokeFxReverbdx8.getValue());
	}
}
