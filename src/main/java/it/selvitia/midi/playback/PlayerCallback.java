/*
 * Joins event and tick callbacks with hooks to finish the app and show errors; MidiPlayerFragment
 * implements it.
 */
package it.selvitia.midi.playback;

/**
 * Callback passed to {@linkplain it.selvitia.midi.config.MidiPlayerService#used(PlayerCallback)}
 */
public interface PlayerCallback extends MidiEventListener, TickListener {

	void finishApp();

	void showMessage(int resId, String details);

}
