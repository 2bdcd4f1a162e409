package it.selvitia.midi.view;

import it.selvitia.midi.audio.LyricsData;
import it.selvitia.midi.config.ChannelState;
import it.selvitia.midi.config.PlayerState;
import it.selvitia.midi.play.StoragePlayer;
import it.selvitia.midi.playback.MidiPlayerFragment;

import java.nio.charset.Charset;

/**
 * Gives the render threads of the surface views the playback data they draw: the player, the
 * channel settings, the lyrics, the player state and the lyrics charset, all read from the player
 * fragment the views are bound to.
 */
final class MidiPlaybackHolder {

    private static volatile MidiPlayerFragment controller;

    private MidiPlaybackHolder() {
    }

    /**
     * Sets the player fragment the data is read from.
     */
    static void setController(MidiPlayerFragment fragment) {
        controller = fragment;
    }

    static StoragePlayer getPlayer() {
        MidiPlayerFragment c = controller;
        return c == null ? null : c.getPlayer();
    }

    static ChannelState getChannelState() {
        MidiPlayerFragment c = controller;
        return c == null ? null : c.getMidiSettings();
    }

    static LyricsData getLyrics() {
        MidiPlayerFragment c = controller;
        return c == null ? null : c.getLyrics();
    }

    static PlayerState getPlayerState() {
        MidiPlayerFragment c = controller;
        return c == null ? PlayerState.INITIALIZING : c.getState();
    }

    static Charset getCharset() {
        MidiPlayerFragment c = controller;
        return c == null ? null : c.getCharset();
    }
}
