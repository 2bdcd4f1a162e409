package it.selvitia.midi.config;

import it.selvitia.midi.play.FxSetting;

import java.util.HashMap;

/**
 * This map keeps track of effects setting of a MIDI application.
 */
public class ChannelFxMap
{
    /** Map of channels enabled*/
    private final HashMap<Integer, Boolean> enabled = new HashMap<Integer, Boolean>();
    /** Map of channels setting */
    private final HashMap<Integer, FxSetting> settings = new HashMap<Integer, FxSetting>();

    /**
     * Returns the effect setting, or null if none is set for the channel
     * 
     * @param channel midi channel
     * @return the effect setting
     */
    public FxSetting getSetting(int channel)
    {
        return settings.get(channel);
    }

    /**
     * Returns if a given FX is enabled in a give channel.
     * @param channel midi channel
     * @return true if enabled, false if disabled or not set
     */
    public boolean isEnabled(int channel)
    {
        Boolean b = enabled.get(channel);
        
        // A channel with no entry reads as disabled.
        return b != null ? b : false;
    }
    
    @Override
    public boolean equals(Object other)
    {
        if (this == other)
            return true;
        if (other == null)
            return false;
        // Exact class match, so a subclass instance never equals a ChannelFxMap, keeping equals
        // symmetric.
        if (ChannelFxMap.class != other.getClass())
            return false;
        
        ChannelFxMap otherMap = (ChannelFxMap)other;
        
        if (!enabled.equals(otherMap.enabled))
            return false;
        else if (!settings.equals(otherMap.settings))
            return false;
        
        return true;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        // Built from the same two maps that equals compares, so equal maps hash alike.
        int result = enabled.hashCode();
        
        result = prime * result + settings.hashCode();
        
        return result;
    }

    /**
     * Null arguments are skipped, so the previous value for that channel stays. The two maps are
     * independent: a channel may have a setting without an enable flag, or the reverse.
     */
    void put(int channel, Boolean enable, FxSetting setting)
    {
        if (enable != null)
            enabled.put(channel, enable);
        
        if (setting != null)
            settings.put(channel, setting);
    }

    void clear()
    {
    	enabled.clear();
    	settings.clear();
    }
}
