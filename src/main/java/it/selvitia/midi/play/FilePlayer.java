/*
 * Opens a sound file as a BASS stream through the SoundPlayer constructor and attaches one end
 * sync that reports to an optional listener. The decode flag is passed up as the streaming flag. A
 * decoding player therefore stores the sync but does not install it yet; setStreaming installs it
 * later when the player joins a mixer.
 */
package it.selvitia.midi.play;

import android.util.Log;

import com.un4seen.bass.BASS;

import app.DebugFlags;

import it.selvitia.midi.bass.BassApi;

import java.io.File;
import java.util.Collections;

public class FilePlayer extends SoundPlayer {

    private final File file;

    public FilePlayer(File soundFile, final FileEndListener fileEndListener, boolean decode, boolean floatSamples) throws SoundException {

        // BASS_ASYNCFILE is always set, and the decode and float flags are added only on request.
        // An offset and length of 0 open the whole file. A zero handle makes the superclass
        // constructor throw SoundException, so the code below runs only when a stream is open.
        super(BassApi.streamCreateFile(
                soundFile.getPath(),
                0,
                0,
                (decode ? BASS.BASS_STREAM_DECODE : 0) | BASS.BASS_ASYNCFILE |
                        (floatSamples ? BASS.BASS_SAMPLE_FLOAT : 0)
        ), decode);

        if (DebugFlags.DEBUG) {
            Log.d(TAG, "Opening file " + soundFile);
        }

        this.file = soundFile;

        SyncEntry end = new SyncEntry(
                BASS.BASS_SYNC_END,
                0,
                (syncHandle, channel, data, user) -> {

                    if (DebugFlags.DEBUG) {
                        Log.d(TAG, "End");
                    }

                    // The listener is optional, so a null one just lets the end pass silently.
                    if (fileEndListener != null) {

                        fileEndListener.onFileEnd(FilePlayer.this);

                    }
                }, null);

        // The list holds just the end sync; setSyncs installs it now only for a non-decoding
        // player.
        this.syncs = Collections.singletonList(end);
        setSyncs(syncs);

    }

    public File getFile() {
        return file;
    }

    /**
     * A listener used to receive an
     * {@link FilePlayer.FileEndListener#onFileEnd(FilePlayer)}
     * notification when the file has finished playing.
     */
    public interface FileEndListener {

        /**
         * Called when the file has finished playing.
         *
         * @param filePlayer The file for which the notification is sent.
         */
        void onFileEnd(FilePlayer filePlayer);
    }
}
