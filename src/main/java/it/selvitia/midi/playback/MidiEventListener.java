package it.selvitia.midi.playback;

import android.os.SystemClock;

import it.selvitia.midi.midiprogram.MidiProgram;

/**
 * Listener for player events.
 */
public interface MidiEventListener {

	/*
	 * Base class for events.
	 */
	public abstract class Event {

		/**
		 * Type codes are single-bit values: 1, 2, 4, 16, 256, 512 and 1024.
		 */
		public final int type;
		/**
		 * SystemClock.elapsedRealtime() in milliseconds for timed events, or -1 for untimed ones.
		 */
		public final long timestamp;

		protected Event(int type, long timestamp) {
			this.type = type;
			this.timestamp = timestamp;
		}

		public boolean isUntimed() {
			// Volume, stop, refresh and reset events are created with -1, so they are untimed.
			return timestamp == -1;
		}
	}

	public void onEvent(Event event);

	public class ProgramEvent extends Event {

		public final byte channel;
		public final MidiProgram program;

		public ProgramEvent(byte channel, MidiProgram program) {
			super(1, SystemClock.elapsedRealtime());
			this.channel = channel;
			this.program = program;
		}
	}

	public class ShortMessageEvent extends Event {

		public final byte status, data1, data2;

		public ShortMessageEvent(byte status, byte data1, byte data2) {
			super(2, SystemClock.elapsedRealtime());
			this.status = status;
			this.data1 = data1;
			this.data2 = data2;
		}
	}

	public class TempoEvent extends Event {

		public final int tempo;

		public TempoEvent(int tempo) {
			super(4, SystemClock.elapsedRealtime());
			this.tempo = tempo;
		}
	}

	public class VolumeEvent extends Event {

		public final int value;

		public VolumeEvent(int value) {
			super(16, -1);
			this.value = value;
		}
	}

	public class StopEvent extends Event {

		public StopEvent() {
			super(1024, -1);
		}
	}

	public class RefreshEvent extends Event {

		public RefreshEvent() {
			super(512, -1);
		}
	}

	public class ResetEvent extends Event {

		public ResetEvent() {
			super(256, -1);
		}

	}

	/**
	 * A program change heard in the file (type 1).
	 */
	public class ProgramChangeEvent extends ProgramEvent {

		public ProgramChangeEvent(byte channel, MidiProgram program) {
			super(channel, program);
		}
	}

	/**
	 * A note heard: the status carries the channel, data1 the note and data2 the velocity (type 2).
	 */
	public class MidiMessageEvent extends ShortMessageEvent {

		public MidiMessageEvent(byte status, byte data1, byte data2) {
			super(status, data1, data2);
		}
	}

	/**
	 * A lyric reached: its tick (type 4).
	 */
	public class LyricEvent extends TempoEvent {

		public LyricEvent(int tick) {
			super(tick);
		}
	}

	/**
	 * The playback moved to a tick (type 16).
	 */
	public class BeatEvent extends VolumeEvent {

		public BeatEvent(int tick) {
			super(tick);
		}
	}

	/**
	 * New recording levels to draw (type 256).
	 */
	public class LevelsEvent extends ResetEvent {
	}

	/**
	 * The player's state changed (type 512).
	 */
	public class StateChangedEvent extends RefreshEvent {
	}

	/**
	 * A channel's mute, solo, level or program changed (type 1024).
	 */
	public class ChannelSettingsEvent extends StopEvent {
	}

}
