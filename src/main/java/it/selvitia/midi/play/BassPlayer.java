package it.selvitia.midi.play;

import com.un4seen.bass.BASS;

/**
 * The name under which {@link BassMidiStream} builds the syncs of a {@link SoundPlayer}: its
 * {@link SyncEntry} is a {@link SoundPlayer.SyncEntry}.
 */
abstract class BassPlayer {

    static class SyncEntry extends SoundPlayer.SyncEntry {

        SyncEntry(int type, long param, BASS.SYNCPROC proc, Object arg) {
            super(type, param, proc, arg);
        }
    }
}
