package it.selvitia.midi.play;

/**
 * The playback states that can be returned by {@link SoundPlayer#getState()}.
 */
public enum PlaybackState {

    CLOSED, STOPPED, PLAYING, PAUSED
}
