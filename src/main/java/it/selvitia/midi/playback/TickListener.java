package it.selvitia.midi.playback;

/**
 * Receives tick notifications.
 */
public interface TickListener {

	/**
	 * The fragment also calls this once when a listener is added.
	 */
	void onTick();

}
