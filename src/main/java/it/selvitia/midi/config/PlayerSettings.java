package it.selvitia.midi.config;

/**
 * Groups all settings of a player
 */
public class PlayerSettings {

    /*
     * Channel state
     */
    final ChannelState queue;

    /*
     * Effects configuration
     */
    public final EffectsConfig equalizer;

    /*
     * Playback settings
     */
    public final PlaybackSettings history;

    /*
     * Volume, 100 by default
     */
    private int volume;

    /*
     * Enablement state
     */
    private boolean enabled;

    PlayerSettings() {
        queue = new ChannelState();

        equalizer = new EffectsConfig();

        history = new PlaybackSettings();

        volume = 100;
    }

    public int getVolume() {
        return volume;
    }

    public boolean isEnabled() {
        return enabled;
    }

    void setVolume(int volume) {
        this.volume = volume;
    }

    void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
