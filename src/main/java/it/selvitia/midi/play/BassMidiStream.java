/*
 * Plays a MIDI file through BASSMIDI and exposes its structure to the rest of the player. The
 * private constructor reads the stream once: tick length, PPQN, events and marks. It turns them
 * into lookup tables (tempo map, program map, note ranges, lyrics, markers) and then registers
 * BASS sync callbacks. Those callbacks track per-channel bank, program and note state and the
 * current tempo, reapply user program overrides and the tempo factor, and forward notes, programs,
 * lyrics, marks and end-of-stream to one volatile Listener. Seeking converts microseconds to ticks
 * through the tempo map, rebuilds channel state, and restarts a chain of one-shot user syncs drawn
 * from a TickIndex source, one entry ahead at a time.
 */
package it.selvitia.midi.play;

import android.util.Log;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.un4seen.bass.BASS;
import com.un4seen.bass.BASSMIDI;

import app.DebugFlags;

import it.selvitia.midi.bass.BassMidi;
import it.selvitia.midi.audio.LyricsData;
import it.selvitia.midi.audio.TickIndex;
import it.selvitia.midi.midiprogram.MidiProgram;
import it.selvitia.midi.midiprogram.MidiSystem;
import it.selvitia.util.file.StorageFile;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/*
 * Player for MIDI based on BASSMIDI
 */
public class BassMidiStream extends StoragePlayer {
    /**
     * Sizes every per-channel array; the note, program and bank syncs drop channel numbers at or
     * above this bound instead of indexing past it.
     */
    private static final int MAX_CHANNELS = 16;

    /**
     * Every method is called from a BASS sync callback or from loadPosition, so implementations
     * run on whichever thread delivered that sync, not necessarily the thread that registered the
     * listener.
     */
    public interface Listener {
        void onNote(BassMidiStream player, byte channel, byte note, byte velocity);
        void onProgram(BassMidiStream player, int channel, MidiProgram program);
        void onEnd(BassMidiStream player);
        void onUserSync(BassMidiStream player, int tick, Object payload);
        void onPosition(BassMidiStream player, int tick);
        void onLyric(BassMidiStream player, int tick);
        void onEvent(BassMidiStream player, int event, int data);
        void onMark(BassMidiStream player, int type, int tick);
    }

    /**
     * Volatile so sync threads see a listener set under the instance lock; each callback copies it
     * to a local once, so a concurrent setListener(null) cannot null it between the check and the
     * call.
     */
    private volatile Listener listener;
    /**
     * One entry per MIDI channel, filled in the constructor before any sync is registered, so
     * noteSync and programSync can index it without a null check.
     */
    @NonNull
    private final ChannelState[] channels = new ChannelState[MAX_CHANNELS];
    @NonNull
    private final NoteRanges eventList;
    @NonNull
    private final ControllerMap programs;
    @NonNull
    private final PositionLookup<TextMark> lyrics;
    @NonNull
    private final PositionLookup<TimeSignatureMark> events;
    @NonNull
    private final LyricsData presets;
    @NonNull
    private final PositionLookup<ProgramEvent> soundFonts;
    @NonNull
    private final MidiSystem initialMode;
    /**
     * Tick position of each lyric (or fallback text) mark, indexed by the mark index that BASS
     * passes to lyricsSync as its data.
     */
    @NonNull
    private final int[] markerPositions;

    @Nullable
    private final byte[] trackName;
    private final int length;
    private final float ppqn;
    private final long playLength;

    /**
     * Updated at mix time by modeSync and on seek from soundFonts; programSync and loadPosition
     * pass it to MidiProgram.find, so program lookups depend on the mode current at that tick.
     */
    private MidiSystem midiMode = MidiSystem.DEFAULT;
    /**
     * Last bank bytes seen per channel; programSync combines them with the patch number, so a bank
     * change must arrive before the program change it qualifies.
     */
    private byte bankMsb[] = new byte[MAX_CHANNELS];
    private byte bankLsb[] = new byte[MAX_CHANNELS];
    /**
     * Unscaled tempo in microseconds per quarter note as read from the file; 500000 is the MIDI
     * default of 120 BPM.
     */
    private int tempo = 500000;
    /**
     * Playback speed multiplier set by setTempo as percent / 100; updateTempo divides the file
     * tempo by it, so 2.0 halves the microseconds per beat and doubles the speed.
     */
    private float tempoFactor = 1;

    /**
     * User-chosen program per channel, or null to follow the file; forceProgram re-sends it after
     * every file program change, reset event and seek so the file cannot override it.
     */
    @NonNull
    private MidiProgram programOverrides[] = new MidiProgram[MAX_CHANNELS];
    @NonNull
    private final TempoMap positionTracker;
    @Nullable
    private TickIndex source;
    /**
     * Handles of the user syncs scheduled but not yet fired. Callbacks remove their own handle and
     * stop if it is missing, which is how syncs cancelled by resetSyncs are ignored. Every access
     * locks the list because BASS threads and callers both touch it.
     */
    private final LinkedList<Integer> pendingSyncs = new LinkedList<>();

    /**
     * Runs at mix time on each file tempo event: it reads the tempo now in force on channel 0 and,
     * when a speed factor is active, immediately re-sends it scaled so the file tempo does not
     * undo the user's speed.
     */
    @NonNull
    private final BASS.SYNCPROC tempoSync = new BASS.SYNCPROC() {
        public void SYNCPROC(int SYNC, int chan, int data, Object user) {
            int tempo = BassMidi.getEvent(chan, 0, BASSMIDI.MIDI_EVENT_TEMPO);
            if (DebugFlags.DEBUG) Log.d(TAG, "MIDI Tempo:" + tempo);
            BassMidiStream.this.tempo = tempo == -1 ? 500000 : tempo;

            // If Factor has been modified, update tempo
            if (tempoFactor != 1) updateTempo();
        }
    };

    @NonNull
    private final BASS.SYNCPROC eventSync = new BASS.SYNCPROC() {
        // The user object carries the event type it was registered for (MIDI_EVENT_TEMPO in the
        // constructor), so one callback can serve several event kinds.
        public void SYNCPROC(int SYNC, int chan, int data, Object user) {
            if (DebugFlags.DEBUG) Log.d(TAG, "MIDI Event:" + user + "," + data);
            final Listener listener = BassMidiStream.this.listener;
            if (listener != null) listener.onEvent(BassMidiStream.this, (Integer)user, data);
        }
    };

    @NonNull
    private final BASS.SYNCPROC markSync = new BASS.SYNCPROC() {
        // The user object is the mark type (5 or 4) given at registration, forwarded so the
        // listener can tell the two mark streams apart.
        public void SYNCPROC(int SYNC, int chan, int data, Object user) {
            if (DebugFlags.DEBUG) Log.d(TAG, "MIDI Mark:" + user + "," + data);
            final Listener listener = BassMidiStream.this.listener;
            if (listener != null) listener.onMark(BassMidiStream.this, (Integer)user, data);
        }
    };

    @NonNull
    private final BASS.SYNCPROC lyricsSync = new BASS.SYNCPROC() {
        public void SYNCPROC(int SYNC, int chan, int data, Object user) {

            final int position;
            // Out-of-range indices map to tick 0 rather than throwing on a BASS thread; e.g. data
            // 3 with five marks yields markerPositions[3].
            if (data >= 0 && data < markerPositions.length) {
                position = markerPositions[data];
            }
            else {
                position = 0;
            }

            if (DebugFlags.DEBUG) Log.v(TAG, "Lyrics:" + data + ", Pos:" + position);

            final Listener listener = BassMidiStream.this.listener;
            if (listener != null) listener.onLyric(BassMidiStream.this, position);
        }
    };

    @NonNull
    private final BASS.SYNCPROC end = new BASS.SYNCPROC() {
        // Only forwards to the listener; no state is reset here.
        public void SYNCPROC(int SYNC, int chan, int data, Object user) {
            if (DebugFlags.DEBUG) Log.d(TAG, "End");
            final Listener listener = BassMidiStream.this.listener;
            if (listener != null) listener.onEnd(BassMidiStream.this);
        }
    };

    @NonNull
    private final BASS.SYNCPROC noteSync = new BASS.SYNCPROC() {
        public void SYNCPROC(int SYNC, int chan, int data, Object user) {
            // Sync data packs the channel in bits 16-23 and the event parameter in the low word:
            // e.g. data 0x00093C64 gives channel 9, velocity 0x3C (60) and note 0x64 (100).
            int channel = (data >> 16) & 0xFF;
            byte velocity = (byte)(data >> 8);
            byte note = (byte)(data & 0x7F);
            // Notes are ignored while stopped so channel state and listeners do not see events
            // rendered during a stop.
            if (channel < MAX_CHANNELS && !stopped) {
                channels[channel].setControl(note, velocity);
                if (DebugFlags.DEBUG) Log.v(TAG, "Note:" + channel + "," + note + "," + velocity);
                final Listener listener = BassMidiStream.this.listener;
                if (listener != null)
                    listener.onNote(BassMidiStream.this, (byte) channel, note, velocity);
            }
        }
    };

    @NonNull
    private final BASS.SYNCPROC resetSync = new BASS.SYNCPROC() {
        // Runs at mix time on events 61 and 65538: restores the default tempo, reapplies any speed
        // factor, and re-sends every channel's program override, so both tempo and overrides
        // survive the reset.
        public void SYNCPROC(int SYNC, int chan, int data, Object user) {
            tempo = 500000;
            // If Factor has been modified, update tempo
            if (tempoFactor != 1) updateTempo();
            for (int channel = 0; channel < MAX_CHANNELS; channel++) {
                forceProgram(channel);
            }
        }
    };

    @NonNull
    private final BASS.SYNCPROC forceSync = new BASS.SYNCPROC() {
        // Mix-time hook on every program change: re-sending the override at mix time lets it take
        // effect before the file's program is heard; channels without an override are left alone.
        public void SYNCPROC(int SYNC, int chan, int data, Object user) {
            int channel = (data >> 16) & 0xFF;
            forceProgram(channel);
        }
    };

    @NonNull
    private final BASS.SYNCPROC modeSync = new BASS.SYNCPROC() {
        public void SYNCPROC(int SYNC, int chan, int data, Object user) {
            // Runs at play time on the same events as resetSync, so midiMode changes when the
            // event is heard, after resetSync has already run at mix time.
            midiMode = ProgramEvent.toSystem(data);
            if (DebugFlags.DEBUG) Log.v(TAG, "MIDI mode: " + midiMode);
        }
    };

    @NonNull
    private final BASS.SYNCPROC programSync = new BASS.SYNCPROC() {
        public void SYNCPROC(int SYNC, int chan, int data, Object user) {
            int channel = (data >> 16) & 0xFF;
            byte patch = (byte)(data & 0xFF);
            if (channel < MAX_CHANNELS) {
                // Channel 9 (zero-based) is flagged separately to MidiProgram.find; the program is
                // resolved from the current mode and the bank bytes stored by the bank syncs.
                final MidiProgram program = MidiProgram.find(midiMode, channel == 9, bankMsb[channel], bankLsb[channel], patch);
                channels[channel].setProgram(program);
                if (DebugFlags.DEBUG) Log.d(TAG, "Program:" + channel + "," + program.getName());
                final Listener listener = BassMidiStream.this.listener;
                if (listener != null)
                    listener.onProgram(BassMidiStream.this, channel, program);
            }
        }
    };

    private final BASS.SYNCPROC bankMsbSync = new BASS.SYNCPROC() {
        public void SYNCPROC(int SYNC, int chan, int data, Object user) {
            // Only records the byte; nothing is sent to BASS until the next program change reads
            // it in programSync.
            int channel = (data >> 16) & 0xFF;
            byte value = (byte)(data & 0xFF);
            if (channel < MAX_CHANNELS) {
                bankMsb[channel] = value;
            }
        }
    };

    private final BASS.SYNCPROC bankLsbSync = new BASS.SYNCPROC() {
        public void SYNCPROC(int SYNC, int chan, int data, Object user) {
            // Stores the value carried by event 70, which programSync passes to MidiProgram.find
            // next to the MSB.
            int channel = (data >> 16) & 0xFF;
            byte value = (byte)(data & 0xFF);
            if (channel < MAX_CHANNELS) {
                bankLsb[channel] = value;
            }
        }
    };

    /**
     * The mix-time half of a user sync: it fires ahead of audibility and only schedules the next
     * TickIndex entry, so one entry is pending at a time, and the chain walks the index as
     * playback advances.
     */
    private final BASS.SYNCPROC mixtimeSync = (handle, track, data, userData) -> {
        // Remove the id from the work-in-progress
        synchronized (pendingSyncs) {
            // A false result means resetSyncs already cancelled this sync, so the stale chain must
            // not schedule a successor.
            if (!pendingSyncs.remove(Integer.valueOf(handle))) return;
        }
        // Schedule the next update
        TickIndex.TickEntry userEvent = (TickIndex.TickEntry) userData;
        scheduleUserSync(userEvent.getNext());
    };

    /**
     * The play-time half, fired when the tick is heard; it delivers the entry's tick and payload
     * to the listener but schedules nothing.
     */
    private final BASS.SYNCPROC playtimeSync = new BASS.SYNCPROC() {
        public void SYNCPROC(int handle, int track, int data, Object userData) {
            // Remove the id from the work-in-progress
            synchronized (pendingSyncs) {
                if (!pendingSyncs.remove(Integer.valueOf(handle))) return;
            }
            // Dispatch the event
            TickIndex.TickEntry userEvent = (TickIndex.TickEntry) userData;
            if (DebugFlags.DEBUG)
                Log.v(TAG, "User sync event @ " + userEvent.tick + " : " + userEvent.payload);
            final Listener listener = BassMidiStream.this.listener;
            if (listener != null) listener.onUserSync(BassMidiStream.this, userEvent.tick, userEvent.payload);
        }
    };

    public BassMidiStream(File file, @Nullable StorageFile storageFile, SoundFormat format, boolean frequencyOverride)

            throws SoundException {

        // The flags combine the format's 8-bit, 32-bit and mono bits with 0x1000, and add 0x200000
        // only when frequencyOverride is set; the buffer constructor below builds the same flags.
        this(BassMidi.createFile(
                file.getPath(),
                0,
                0,
                (frequencyOverride ? 0x200000 : 0) | 0x1000 | format.getFlagsFor8Bit() | format.getFlagsFor32Bit() | format.getFlagsForMono(),
                format.getSampleRate()), storageFile, frequencyOverride);
    }

    public BassMidiStream(@NonNull ByteBuffer buffer, @Nullable StorageFile storageFile, SoundFormat format, boolean frequencyOverride) throws SoundException {
        this(BassMidi.createFileFromBuffer(
                buffer,
                0,
                buffer.limit(),
                (frequencyOverride ? 0x200000 : 0) | 0x1000 | format.getFlagsFor8Bit() | format.getFlagsFor32Bit() | format.getFlagsForMono(),
                format.getSampleRate()), storageFile, frequencyOverride);
    }

    /**
     * The handle assigned BassMidi.createFile*
     */
    private BassMidiStream(int handle, @Nullable StorageFile storageFile, boolean frequencyOverride) throws SoundException

    {
        // The superclass receives the handle first; the channel and handle fields used below come
        // from it.
        super(handle, frequencyOverride, storageFile);

        // ChannelState entries must exist before setSyncs, because note and program syncs index
        // them without a null check.
        for (int channelIndex = 0; channelIndex < channels.length; ++channelIndex)
            channels[channelIndex] = new ChannelState(channelIndex);

        // Check length
        long length = channel.getLength(BASSMIDI.BASS_POS_MIDI_TICK);
        // Tick positions are kept in int fields, so a longer stream is rejected rather than
        // truncated.
        if (length > Integer.MAX_VALUE)
            throw new SoundException("Can't load MIDI file", -1);
        this.length = (int)length;

        // Parse events
        ppqn = channel.getAttribute(BASSMIDI.BASS_ATTRIB_MIDI_PPQN);

        // Events 61 and 65538 give the per-tick mode table that initialMode, loadPosition and
        // modeSync's counterpart rely on.
        soundFonts = ProgramEvent.fromEvents(getEvents(-1, 61), getEvents(-1, 65538));
        // The initial mode is the mode in effect at the file's first tick.
        initialMode = soundFonts.getFloor(0).program;
        lyrics = TextMark.fromMarks(getMarks(-1, 5));
        events = TimeSignatureMark.fromMarks(getMarks(-1, 4));

        BASSMIDI.BASS_MIDI_MARKB trackNameMark = new BASSMIDI.BASS_MIDI_MARKB();
        // Only a first type-7 mark on track 0 counts as the track name; its bytes are copied so
        // the stored array does not share the mark's buffer.
        if (BassMidi.getMark(handle, 7, 0, trackNameMark) &&
                trackNameMark.track == 0)
            trackName = Arrays.copyOf(trackNameMark.text, trackNameMark.text.length);
        else
            trackName = null;

        // Look for lyric marks (type 2), falling back to text marks (type 3)
        BASSMIDI.BASS_MIDI_MARKB[] marks = getMarksB(-1, 2);
        int lyricType;
        if (marks.length == 0) {
            lyricType = 3;
            marks = getMarksB(-1, lyricType);
        }
        else {
            lyricType = 2;
        }

        // Collect positions
        markerPositions = new int[marks.length];
        // Stores each chosen mark's tick so lyricsSync can turn a mark index into a tick without
        // querying BASS on its thread.
        for (int markerIndex = 0; markerIndex < marks.length; markerIndex++) markerPositions[markerIndex] = (int) marks[markerIndex].pos;

        // Bank events, event 70 and program events feed one map that loadPosition queries per
        // channel and tick.
        programs = new ControllerMap(getEvents(-1, BASSMIDI.MIDI_EVENT_BANK), getEvents(-1, 70), getEvents(-1, BASSMIDI.MIDI_EVENT_PROGRAM));
        positionTracker = new TempoMap(ppqn, getEvents(-1, BASSMIDI.MIDI_EVENT_TEMPO));
        presets = LyricsBuilder.buildLyrics(marks);
        eventList = loadEvents();
        // Total duration in microseconds, derived by running the last tick through the file's
        // tempo map.
        playLength = positionTracker.microsFromTick(this.length);

        // Tempo, reset and force syncs are mix-time so the scaled tempo and program overrides are
        // sent before audio is rendered; the lyric sync uses whichever mark type was found above.
        setSyncs(Arrays.asList(
                new BassPlayer.SyncEntry(BASS.BASS_SYNC_MIXTIME | BASSMIDI.BASS_SYNC_MIDI_EVENT, BASSMIDI.MIDI_EVENT_TEMPO, tempoSync, null),
                new BassPlayer.SyncEntry(BASSMIDI.BASS_SYNC_MIDI_EVENT, BASSMIDI.MIDI_EVENT_TEMPO, eventSync, BASSMIDI.MIDI_EVENT_TEMPO),
                new BassPlayer.SyncEntry(BASSMIDI.BASS_SYNC_MIDI_MARK, 5, markSync, 5),
                new BassPlayer.SyncEntry(BASSMIDI.BASS_SYNC_MIDI_MARK, 4, markSync, 4),
                new BassPlayer.SyncEntry(BASSMIDI.BASS_SYNC_MIDI_MARK, lyricType, lyricsSync, null),
                new BassPlayer.SyncEntry(BASS.BASS_SYNC_END, 0, end, null),
                new BassPlayer.SyncEntry(BASSMIDI.BASS_SYNC_MIDI_EVENT, BASSMIDI.MIDI_EVENT_NOTE, noteSync, null),
                new BassPlayer.SyncEntry(BASS.BASS_SYNC_MIXTIME | BASSMIDI.BASS_SYNC_MIDI_EVENT, 61, resetSync, 61),
                new BassPlayer.SyncEntry(BASS.BASS_SYNC_MIXTIME | BASSMIDI.BASS_SYNC_MIDI_EVENT, 65538, resetSync, 65538),
                new BassPlayer.SyncEntry(BASS.BASS_SYNC_MIXTIME | BASSMIDI.BASS_SYNC_MIDI_EVENT, BASSMIDI.MIDI_EVENT_PROGRAM, forceSync, null),
                new BassPlayer.SyncEntry(BASSMIDI.BASS_SYNC_MIDI_EVENT, 61, modeSync, 61),
                new BassPlayer.SyncEntry(BASSMIDI.BASS_SYNC_MIDI_EVENT, 65538, modeSync, 65538),
                new BassPlayer.SyncEntry(BASSMIDI.BASS_SYNC_MIDI_EVENT, BASSMIDI.MIDI_EVENT_PROGRAM, programSync, null),
                new BassPlayer.SyncEntry(BASSMIDI.BASS_SYNC_MIDI_EVENT, BASSMIDI.MIDI_EVENT_BANK, bankMsbSync, null),
                new BassPlayer.SyncEntry(BASSMIDI.BASS_SYNC_MIDI_EVENT, 70, bankLsbSync, null)));

        if (DebugFlags.DEBUG) {
            Log.d(TAG, "MIDI file open (id=" + handle + ", trackName='" + (trackName == null ? "<no name>" : new String(trackName)) + "', length=" + this.length + ", ppqn=" + ppqn + ")");
            Log.d(TAG, "Tempo: " + positionTracker);
        }
    }


    @Nullable
    public PositionLookup<TextMark> getLyrics() {
        // Each of these fields is final and assigned in the constructor; the lock only orders the
        // read with other synchronized methods.
        synchronized (BassMidiStream.this) {
            return lyrics;
        }

    }

    @Nullable
    public LyricsData getPresets() {
        return presets;
    }


    @WorkerThread
    @Nullable
    public PositionLookup<ProgramEvent> getSoundFonts() {
        synchronized (BassMidiStream.this) {
            return soundFonts;
        }
    }

    @NonNull
    public NoteRanges getEventList() {
        return eventList;
    }

    public float getPpqn() {
        return ppqn;
    }

    @NonNull
    public ControllerMap getPrograms() {
        return programs;
    }

    @NonNull
    public TempoMap getPositionTracker() {
        return positionTracker;
    }

    @WorkerThread
    @Nullable
    public byte[] getTrackName() {
        return trackName;
    }

    @WorkerThread
    @Nullable
    public MidiSystem getMidiMode() {
        synchronized (BassMidiStream.this) {
            return initialMode;
        }
    }

    @WorkerThread
    @IntRange(from = 0)
    public int getBpm() {
        int tempo = BassMidi.getEvent(handle, 0, BASSMIDI.MIDI_EVENT_TEMPO);
        // BPM is 60,000,000 divided by microseconds per beat: 500000 gives 120 and 400000 gives
        // 150; a missing tempo (-1) reports 120.
        return tempo == -1 ? 120 : 60000000 / tempo;
    }

    @WorkerThread
    @Override
    @IntRange(from = 0)
    public long getLength() {
        synchronized (BassMidiStream.this) {
            return playLength;
        }
    }

    @WorkerThread
    @IntRange(from = 0)
    public int getByteLength() {
        synchronized (BassMidiStream.this) {
            // Despite the method name, this is the length in MIDI ticks computed in the
            // constructor.
            return length;
        }
    }

    @WorkerThread
    @Override
    public long getPosition() {
        synchronized (BassMidiStream.this) {
            if (!isOpen()) {
                return 0;
            }
            // Converts the current tick through the tempo map, so the result is in microseconds
            // and 0 when closed.
            return positionTracker.microsFromTick(getPositionTicks());
        }
    }

    @WorkerThread
    @IntRange(from = 0)
    public int getPositionTicks() {

        synchronized (BassMidiStream.this) {
            if (!isOpen()) {
                return 0;
            }

            // Cast is within range because the constructor rejected streams whose tick length
            // exceeds Integer.MAX_VALUE.
            return (int) channel.getPosition(BASSMIDI.BASS_POS_MIDI_TICK);
        }
    }

    @WorkerThread
    @Nullable
    public PositionLookup<TimeSignatureMark> getMarkers() {
        synchronized (BassMidiStream.this) {
            return events;
        }
    }

    @WorkerThread
    public boolean setInterpolationQuality(int quality) {
        synchronized (BassMidiStream.this) {
            // Returns BASS's success flag for setting attribute 73734 to the quality value.
            boolean ret = channel.setAttribute(73734, (float)quality);
            if (DebugFlags.DEBUG) Log.d(TAG, "Setting samples interpolation quality to " + quality + ", result=" + ret);
            return ret;
        }
    }

    @WorkerThread
    public void setListener(@Nullable Listener listener) {
        synchronized (BassMidiStream.this) {
            this.listener = listener;
        }
    }

    @WorkerThread
    @IntRange(from = 0)
    public int setTempo(int tempo) {
        synchronized (BassMidiStream.this) {
            if (!isOpen()) {
                return 120;
            }

            // Tempo is a percentage: 150 gives factor 1.5, which turns 500000 into 333333
            // microseconds per beat, so the return is 60000000 / 333333 = 180 BPM.
            tempoFactor = tempo / 100f;
            updateTempo();
            return 60000000 / (int)(this.tempo / tempoFactor);
        }
    }

    @WorkerThread
    public void setChannelTranspose(int channel, int transpose) {
        synchronized (BassMidiStream.this) {
            if (!isOpen()) {
                return;
            }

            // Sends the event one above MIDI_EVENT_MIXLEVEL with the transpose value; the channel
            // is passed through to BASS unchecked.
            BassMidi.streamEvent(handle, channel, BASSMIDI.MIDI_EVENT_MIXLEVEL + 1, transpose);
        }
    }

    @WorkerThread
    public void setChannelVolume(int channel, int volume) {
        synchronized (BassMidiStream.this) {
            if (!isOpen()) {
                return;
            }

            BassMidi.streamEvent(handle, channel, BASSMIDI.MIDI_EVENT_MIXLEVEL, volume);
        }
    }

    @WorkerThread
    @Override
    public boolean seek(long micros) {
        synchronized (BassMidiStream.this) {
            if (!isOpen()) {
                return false;
            }

            // Position change
            resumeFlag = true;
            // Clearing stopped lets noteSync report notes again after the jump.
            stopped = false;

            boolean ret = true;
            // Microseconds are mapped to a tick through the tempo range that contains them; a time
            // no range covers makes the seek fail without moving.
            TempoMap.TempoRange range = positionTracker.rangeForMicros(micros);
            if (range == null || !loadPosition(range.tickAtMicros(micros))) {
                ret = false;
            }

            // If Factor has been modified, update tempo
            if (tempoFactor != 1) updateTempo();

            // Force selected programs
            for (int channel = 0; channel < MAX_CHANNELS; channel++) {
                forceProgram(channel);
            }

            return ret;
        }
    }

    @WorkerThread
    public synchronized void setProgram(int channel, @Nullable MidiProgram program) {
        synchronized (BassMidiStream.this) {
            if (!isOpen()) {
                return;
            }

            // Channel must be 0-15 or the arrays throw. Clearing an override restores the program
            // ChannelState last recorded from the file, which may be null and then sends zeros for
            // bank and patch.
            programOverrides[channel] = program;
            if (program != null) {
                forceProgram(channel);
            }
            else {
                applyProgramParams(channel, channels[channel].getProgram());
            }
        }
    }

    @WorkerThread
    public void setSoundFont(@NonNull SoundFont font, boolean preload) {
        synchronized (BassMidiStream.this) {
            if (!isOpen()) {
                return;
            }

            if (DebugFlags.DEBUG) {
                Log.d(TAG, "Setting SoundFont: " + font);
                Log.d(TAG, "Preload SoundFont: " + preload);
            }
            // Replaces any font list with this single font, which serves all its presets mapped to
            // bank 0.
            BASSMIDI.BASS_MIDI_FONT[] fonts = new BASSMIDI.BASS_MIDI_FONT[1];
            fonts[0] = new BASSMIDI.BASS_MIDI_FONT();
            fonts[0].font = font.getId();
            fonts[0].preset = -1; // use all presets
            fonts[0].bank = 0;
            BassMidi.setFonts(handle, fonts, fonts.length);
            BassMidi.fontCompact(0);
            // Preloading loads all samples now rather than on first use during playback.
            if (preload) BassMidi.loadSamples(handle);
        }
    }

    @WorkerThread
    public void setSoundFonts(@Nullable List<SoundFontEntry> fonts, boolean preload) {
        synchronized (BassMidiStream.this) {
            if (!isOpen() || fonts == null) {
                return;
            }

            if (DebugFlags.DEBUG) {
                Log.d(TAG, "Setting SoundFont: " + fonts);
                Log.d(TAG, "Preload SoundFont: " + preload);
            }

            // Convert soundfonts to BASS structures
            int fontsCount = 0;
            // First pass only counts slots: an entry without presets takes one, otherwise one per
            // preset; e.g. one plain entry plus one with 3 presets gives 4.
            for (int fontIndex = 0; fontIndex < fonts.size(); ++fontIndex) {
                SoundFontConfiguration configuration = fonts.get(fontIndex).configuration;
                fontsCount += configuration.presets == null ? 1 : configuration.presets.size();
            }

            BASSMIDI.BASS_MIDI_FONTEX[] effectiveFonts = new BASSMIDI.BASS_MIDI_FONTEX[fontsCount];
            int effectiveFontIndex = 0;

            for (int fontIndex = 0; fontIndex < fonts.size(); ++fontIndex) {

                final SoundFontEntry entry = fonts.get(fontIndex);
                final SoundFontConfiguration configuration = entry.configuration;

                // Special case for no configuration
                if (configuration.presets == null) {
                    // All presets from this font
                    effectiveFonts[effectiveFontIndex] = new BASSMIDI.BASS_MIDI_FONTEX();
                    // A single mapping takes every source preset and bank of this font into bank 0
                    // with unchanged preset numbers.
                    effectiveFonts[effectiveFontIndex].font = entry.soundFont.getId();
                    effectiveFonts[effectiveFontIndex].spreset = -1; // From all source presets
                    effectiveFonts[effectiveFontIndex].sbank = -1; // From all source banks
                    effectiveFonts[effectiveFontIndex].dpreset = -1; // To the same preset number
                    effectiveFonts[effectiveFontIndex].dbank = 0; // All presets to bank 0
                    effectiveFonts[effectiveFontIndex].dbanklsb = 0;
                    effectiveFontIndex += 1;
                }
                else {
                    // Selected configuration
                    for (int i = 0; i < configuration.presets.size(); i++) {
                        final SoundFontConfiguration.Preset preset = configuration.presets.get(i);
                        effectiveFonts[effectiveFontIndex] = new BASSMIDI.BASS_MIDI_FONTEX();
                        // Each configured preset becomes its own mapping from a source preset and
                        // bank to a destination preset, bank and variation.
                        effectiveFonts[effectiveFontIndex].font = entry.soundFont.getId();
                        effectiveFonts[effectiveFontIndex].spreset = preset.sourcePreset;
                        effectiveFonts[effectiveFontIndex].sbank = preset.sourceBank;
                        effectiveFonts[effectiveFontIndex].dpreset = preset.destPreset;
                        effectiveFonts[effectiveFontIndex].dbank = preset.destBank;
                        effectiveFonts[effectiveFontIndex].dbanklsb = preset.variation;
                        effectiveFontIndex += 1;
                    }
                }
            }

            // The array order follows the input list order, and the whole list replaces whatever
            // fonts the stream had.
            BassMidi.setFontsEx(handle, effectiveFonts, effectiveFonts.length);
            BassMidi.fontCompact(0);

            if (preload) BassMidi.loadSamples(handle);
        }
    }

    public void setSource(@Nullable TickIndex source) {
        this.source = source;
        // When not streaming, the new source takes effect at once from the current tick; otherwise
        // it waits for the next resetSyncs.
        if (!streaming) resetSyncs(getPositionTicks());
    }

    @WorkerThread
    @Override
    protected void applySyncs(boolean isOn) {
        synchronized (BassMidiStream.this) {
            if (!isOpen()) {
                return;
            }

            super.applySyncs(isOn);
            // Turning syncs off reschedules user syncs from the current tick, since cancelled or
            // fired one-shot syncs would leave the chain broken.
            if (!isOn) resetSyncs(getPositionTicks());
        }
    }

    @NonNull
    private BASSMIDI.BASS_MIDI_EVENT[] getEvents(int channel, int cmd) {
        // First call with a null array asks BASS for the count only; -1 yields an empty array so
        // callers can iterate without checks.
        int count = BassMidi.getEvents(handle, channel, cmd, null);
        if (count == -1) return new BASSMIDI.BASS_MIDI_EVENT[0];
        BASSMIDI.BASS_MIDI_EVENT[] ret = new BASSMIDI.BASS_MIDI_EVENT[count];
        BassMidi.getEvents(handle, channel, cmd, ret);
        return ret;
    }

    @NonNull
    private BASSMIDI.BASS_MIDI_MARKB[] getMarksB(int channel, int type) {
        int count = BassMidi.getMarksB(handle, channel, type, null);
        if (count == -1) return new BASSMIDI.BASS_MIDI_MARKB[0];
        BASSMIDI.BASS_MIDI_MARKB[] ret = new BASSMIDI.BASS_MIDI_MARKB[count];
        // The fill call ORs 0x10000 into the type, while the counting call above passes the plain
        // type.
        BassMidi.getMarksB(handle, channel, type | 0x10000, ret);
        return ret;
    }

    @NonNull
    private BASSMIDI.BASS_MIDI_MARK[] getMarks(int channel, int type) {
        int count = BassMidi.getMarks(handle, channel, type, null);
        if (count == -1) return new BASSMIDI.BASS_MIDI_MARK[0];
        BASSMIDI.BASS_MIDI_MARK[] ret = new BASSMIDI.BASS_MIDI_MARK[count];
        BassMidi.getMarks(handle, channel, type | 0x10000, ret);
        return ret;
    }

    @NonNull
    private NoteRanges loadEvents()
    {
        // Note lists above 300000 events, or a failed count, yield an empty NoteRanges instead of
        // a large allocation.
        final int count = BassMidi.getEvents(handle, -1, BASSMIDI.MIDI_EVENT_NOTE, null);
        if (count != -1 && count <= 300000) {
            BASSMIDI.BASS_MIDI_EVENT[] list = new BASSMIDI.BASS_MIDI_EVENT[count];
            BassMidi.getEvents(handle, -1, BASSMIDI.MIDI_EVENT_NOTE, list);

            return new NoteRanges(list);
        }

        return new NoteRanges();
    }

    private void forceProgram(int channel) {

        MidiProgram forcedProgram = programOverrides[channel];
        // Without an override the file's own program stays in effect, so resetSync and seek leave
        // such channels untouched.
        if (forcedProgram == null) return;

        applyProgramParams(channel, forcedProgram);
        if (DebugFlags.DEBUG) Log.v(TAG, "MIDI program forced to " + forcedProgram);
    }

    private void applyProgramParams(int channel, @Nullable MidiProgram program) {

        // Bank MSB, event 70 and patch are sent in that order so the patch change applies to the
        // new bank; a null program sends zeros.
        BassMidi.streamEvent(handle, channel, BASSMIDI.MIDI_EVENT_BANK, program != null ? program.getMsb() : 0);
        BassMidi.streamEvent(handle, channel, 70, program != null ? program.getLsb() : 0);
        BassMidi.streamEvent(handle, channel, BASSMIDI.MIDI_EVENT_PROGRAM, program != null ? program.getPatch() : 0);
    }

    private void updateTempo() {

        // Integer division: 500000 / 1.5 gives 333333, which is written as the channel 0 tempo
        // event.
        int newTempo = (int) (this.tempo / tempoFactor);
        BassMidi.streamEvent(handle, 0, BASSMIDI.MIDI_EVENT_TEMPO, newTempo);
        if (DebugFlags.DEBUG) Log.v(TAG, "MIDI tempo updated from " + this.tempo + " to " + newTempo + "(" + tempoFactor + "%)");
    }

    private synchronized boolean loadPosition(int tick) {
        if (!isOpen()) {
            return false;
        }

        // Seek
        boolean ret = channel.seekBytes(tick, BASSMIDI.BASS_POS_MIDI_TICK);
        // User syncs are rescheduled from the target tick so entries before it are not delivered
        // after the jump.
        resetSyncs(tick);

        // Initialize
        for (ChannelState channel : channels) channel.clear();

        // Seek for midi mode at given point
        midiMode = soundFonts.getFloor(tick).program;

        // Seek for the current program in each channel
        for (int channelIndex = 0; channelIndex < MAX_CHANNELS; ++channelIndex) {
            // The map gives the last bank bytes and patch in effect at this tick; channels with no
            // program change yet get a null program.
            ControllerMap.ControllerValue controllerValue = programs.floorValue(channelIndex, tick);
            if (controllerValue != null) {
                MidiProgram program = MidiProgram.find(midiMode, channelIndex == 9, controllerValue.before, controllerValue.after, controllerValue.value);
                channels[channelIndex].setProgram(program);
            }
            else {
                channels[channelIndex].setProgram(null);
            }
        }

        final Listener listener = this.listener;
        // Listener learns the new tick only after channel state and mode are rebuilt, so it can
        // read consistent state.
        if (listener != null) listener.onPosition(this, tick);

        return ret;
    }

    private synchronized void resetSyncs(int fromTick) {
        // Stop if there is no source
        if (source == null) return;

        // Remove all syncs that haven't started
        synchronized (pendingSyncs)
        {
            // Only syncs still pending are removed; ones that already fired removed their own
            // handles.
            for (int scheduledHandle : pendingSyncs)
            {
                channel.removeSync(handle, scheduledHandle);
            }

            pendingSyncs.clear();
        }

        // Find the least entry and schedule a sync
        scheduleUserSync(source.findAtOrAfter(fromTick));
    }

    /**
     * A null entry means the index has nothing at or after this tick, so the chain ends here.
     */
    private void scheduleUserSync(@Nullable TickIndex.TickEntry userSync) {
        // Stop if there isn't any userSync available
        if (userSync == null) return;

        synchronized (pendingSyncs) {
            if (DebugFlags.DEBUG) Log.v(TAG, "Scheduling user sync @ " + userSync.tick);

            // Schedule the mixtime thread and return it to the sync callback (for removing it)
            // 0x10005: sync on a MIDI tick position
            int mixId = channel.scheduleSync(handle, BASS.BASS_SYNC_MIXTIME | BASS.BASS_SYNC_ONETIME | 0x10005, userSync.tick, mixtimeSync, userSync);
            // A zero handle means BASS refused the sync; without the mix-time half no later entry
            // is scheduled until resetSyncs runs again.
            if (mixId != 0) {
                pendingSyncs.add(mixId);
            }
            else {
                Log.w(TAG, "Unable to schedule mixtime sync");
            }

            // Schedule the playtime thread and return it to the sync callback (for removing it)
            int playId = channel.scheduleSync(handle, BASS.BASS_SYNC_ONETIME | 0x10005, userSync.tick, playtimeSync, userSync);
            // Both handles are kept so resetSyncs can cancel the pair together.
            if (playId != 0) {
                pendingSyncs.add(playId);
            }
            else {
                Log.w(TAG, "Unable to schedule playtime sync");
            }
        }
    }
}
