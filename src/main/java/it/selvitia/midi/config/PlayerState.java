package it.selvitia.midi.config;

/**
 * Local state of the player, encompassing all possible player activities
 */
public enum PlayerState {

    /**
     * Starting state
     */
    INITIALIZING,

    /**
     * Nothing opened
     */
    CLOSED,

    /**
     * Loading a file
     */
    LOADING,

    /**
     * File loaded but stopped
     */
    STOPPED,

    /**
     * Playing in progress
     */
    PLAYING,

    /**
     * Play has been paused
     */
    PAUSED,

    /**
     * Recording in progress
     */
    RECORDING,

    /**
     * Recording has paused
     */
    RECORDING_PAUSED,

    /**
     * Encoding the recording
     */
    ENCODING;
}
