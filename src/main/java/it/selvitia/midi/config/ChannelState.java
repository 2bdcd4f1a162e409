/*
 * Holds the mixer state for sixteen MIDI channels (mute and solo bits, volume, program) plus a
 * global transpose, master volume and expression. Getters are public, while setters are
 * package-private, so only code in this package changes the state. A shared DEFAULT instance,
 * built by the same constructor, is the reference for isDefault and isDefaultChannel. equals and
 * hashCode cover the same seven fields, so the two stay consistent.
 */
package it.selvitia.midi.config;

import it.selvitia.midi.midiprogram.MidiProgram;

import java.util.Arrays;

public class ChannelState {

	/**
	 * Never mutated here, so it keeps the constructor's values: no mute or solo bits, transpose 0,
	 * every volume at 100, expression 100 and null programs.
	 */
	private static final ChannelState DEFAULT = new ChannelState();

	// One bit per channel
	private int muteMask;

	// One bit per channel
	private int soloMask;

	private int transpose;

	/**
	 * Indexed by channel 0 to 15; any other channel throws ArrayIndexOutOfBoundsException in the
	 * accessors that use this array.
	 */
	private int[] channelVolumes = new int[16];

	private int masterVolume = 100;

	private int expression = 100;

	private MidiProgram[] programs = new MidiProgram[16];

	/**
	 * Only master volume and expression have field initializers, so the per-channel volumes are
	 * filled with 100 here.
	 */
	ChannelState() {
		for (int i = 0; i < channelVolumes.length; i++) {
			channelVolumes[i] = 100;
		}
	}

	public boolean isMuted(int channel) {
		return (muteMask & (1 << channel)) != 0;
	}
	public boolean isSolo(int channel) {
		return (soloMask & (1 << channel)) != 0;
	}
	public boolean hasSolos() {
		return soloMask != 0;
	}
	public int getTranspose() {
		return transpose;
	}
	public int getExpression() {
		return expression;
	}

	public int getChannelVolume(int channel) {
		return channelVolumes[channel];
	}
	public int getMasterVolume() {
		return masterVolume;
	}

	public boolean isDefault() {
		return equals(DEFAULT);
	}

	/**
	 * Checks only this channel's own fields; transpose, master volume and expression are ignored.
	 * Programs are compared by reference here, while equals uses Arrays.equals. Because DEFAULT
	 * holds null, any assigned program makes the channel non-default.
	 */
	public boolean isDefaultChannel(int channel) {
		int bit = 1 << channel;
		if (((muteMask ^ DEFAULT.muteMask) & bit) != 0) return false;
		if (((soloMask ^ DEFAULT.soloMask) & bit) != 0) return false;
		if (channelVolumes[channel] != DEFAULT.channelVolumes[channel]) return false;
		if (programs[channel] != DEFAULT.programs[channel]) return false;
		return true;
	}

	void setMute(int channel, boolean mute) {
		// Clears the channel's bit, then ORs it back in when mute is true; for example, mask
		// 0b0101 with setMute(2, false) gives 0b0101 & ~0b0100 = 0b0001.
		muteMask = (muteMask & ~(1 << channel)) | (mute ? (1 << channel) : 0);
	}
	void setSolo(int channel, boolean solo) {
		soloMask = (soloMask & ~(1 << channel)) | (solo ? (1 << channel) : 0);
	}
	void setTranspose(int semitones) {
		transpose = semitones;

	}
	void setExpression(int expression) {
		this.expression = expression;
	}

	void setChannelVolume(int channel, int volume) {
		channelVolumes[channel] = volume;
	}
	void setMasterVolume(int volume) {
		masterVolume = volume;
	}

	void setProgram(int channel, MidiProgram midiProgram) {
		programs[channel] = midiProgram;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || ChannelState.class != o.getClass()) return false;

		ChannelState that = (ChannelState) o;

		if (muteMask != that.muteMask) return false;
		if (soloMask != that.soloMask) return false;
		if (masterVolume != that.masterVolume) return false;
		if (transpose != that.transpose) return false;
		if (expression != that.expression) return false;
		if (!Arrays.equals(channelVolumes, that.channelVolumes)) return false;
		return Arrays.equals(programs, that.programs);
	}

	@Override
	public int hashCode() {
		int result = muteMask;
		result = 31 * result + soloMask;
		result = 31 * result + Arrays.hashCode(channelVolumes);
		result = 31 * result + masterVolume;
		result = 31 * result + transpose;
		result = 31 * result + expression;
		result = 31 * result + Arrays.hashCode(programs);
		return result;
	}

	public MidiProgram getProgram(int channel) {
		return programs[channel];
	}
	public int getMuteMask() {
		return muteMask;
	}
	public int getSoloMask() {
		return soloMask;
	}
}
