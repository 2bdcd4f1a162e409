package it.selvitia.midi.config;

/**
 * Groups all settings of a player
 */
public class PlayerSettings {

    /*
     * Channel state
     */
    final ChannelState midi;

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
     * Disabled state: the MIDI channels are silenced
     */
    private boolean disabled;

    PlayerSettings() {
        midi = new ChannelState();

        equalizer = new EffectsConfig();

        history = new PlaybackSettings();

        volume = 100;
    }

    public int getVolume() {
        return volume;
    }

    public boolean isDisabled() {
        return disabled;
    }

    void setVolume(int volume) {
        this.volume = volume;
    }

    void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }
}
