package it.selvitia.midi.config;

/**
 * Defines possible orders of execution for items in a playlist
 */
public enum PlayOrder {
    NORMAL,
    REPEAT,
    SHUFFLE
}
