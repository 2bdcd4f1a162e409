/*
 * Declares no methods; MidiPlayerFragment implements it only as a marker type.
 */
package it.selvitia.midi.playback;

public interface StateListener {

}
