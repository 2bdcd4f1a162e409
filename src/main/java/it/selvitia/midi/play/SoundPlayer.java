package it.selvitia.midi.play;

import android.util.Log;

import com.un4seen.bass.BASS;

import app.DebugFlags;

import it.selvitia.midi.audio.PcmSource;
import it.selvitia.midi.audio.SamplesFormat;
import it.selvitia.midi.bass.BassApi;

import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A {@link PcmSource} that plays sounds from somewhere, such as files, streams or memory.
 */
public abstract class SoundPlayer implements PcmSource {

    private static final AtomicInteger idCounter = new AtomicInteger();

    protected final String TAG = getClass().getSimpleName();

    static class SyncEntry {
        final int type;
        final long param;
        final BASS.SYNCPROC proc;
        final Object arg;

        SyncEntry(int type, long param, BASS.SYNCPROC proc, Object arg) {
            this.type = type;
            this.param = param;
            this.proc = proc;
            this.arg = arg;
        }
    }

    protected List<SyncEntry> syncs;

    private final int id;
    protected int handle;
    protected int level;
    protected boolean streaming;

    protected volatile boolean stopped = true;

    /**
     * Flag passed to the channel on the next {@link #play()}; set again after each seek.
     */
    protected boolean resumeFlag = true;

    static class ChannelApi {

        protected final SoundPlayer owner;

        ChannelApi(SoundPlayer owner) {
            this.owner = owner;
        }

        boolean seekBytes(long bytes, int direction) {

            boolean result = BassApi.channelSetPosition(owner.handle, bytes, direction);

            if (result) {
                BassApi.fxReset(owner.handle);
            }

            return result;
        }

        boolean pause() {
            return BassApi.channelPause(owner.handle);
        }

        long getPosition(int mode) {
            return BassApi.channelGetPosition(owner.handle, mode);
        }

        boolean removeFx(int fx) {
            return BassApi.channelRemoveFx(owner.handle, fx);
        }

        long getLength(int mode) {
            return BassApi.channelGetLength(owner.handle, mode);
        }

        boolean stop() {
            return BassApi.channelStop(owner.handle);
        }

        int scheduleSync(int handle, int type, long param, BASS.SYNCPROC proc, Object arg) {
            return BassApi.channelSetSync(owner.handle, type, param, proc, arg);
        }

        int setFx(int type, int priority) {
            return BassApi.channelSetFX(owner.handle, type, priority);
        }

        boolean removeSync(int handle, int syncHandle) {
            return BassApi.channelRemoveSync(handle, syncHandle);
        }

        boolean play(boolean flush) {
            return BassApi.channelPlay(owner.handle, flush);
        }

        double bytesToSeconds(long bytes) {
            return BassApi.channelBytes2Seconds(owner.handle, bytes);
        }

        long secondsToBytes(double seconds) {
            return BassApi.channelSeconds2Bytes(owner.handle, seconds);
        }

        int isActive() {
            return BassApi.channelIsActive(owner.handle);
        }

        boolean getInfo(BASS.BASS_CHANNELINFO channelInfo) {
            return BassApi.channelGetInfo(owner.handle, channelInfo);
        }

        int getData(ByteBuffer buffer, int length) {
            return BassApi.channelGetData(owner.handle, buffer, length);
        }

        Float getAttribute(int attribute) {

            BASS.FloatValue value = new BASS.FloatValue();
            if (BassApi.channelGetAttribute(owner.handle, attribute, value)) {
                return value.value;
            } else {
                return null;
            }
        }

        boolean setAttribute(int attribute, float value) {
            return BassApi.channelSetAttribute(owner.handle, attribute, value);
        }

    }

    private HashSet<Integer> fxIds = new HashSet<>();

    protected ChannelApi channel;

    /**
     * Sets the syncs of this sound player.
     *
     * @param syncs The syncs to attach.
     */
    protected void setSyncs(List<SyncEntry> syncs) {

        this.syncs = syncs;
        if (!streaming) {
            applySyncs(false);
        }
    }

    /**
     * Applies the syncs.
     *
     * @param mixtimeOnly If <code>true</code>, only syncs with BASS_SYNC_MIXTIME flag are
     *                    applied.
     */
    protected synchronized void applySyncs(boolean mixtimeOnly) {

        if (!isOpen())
            return;

        if (syncs != null) {
            for (SyncEntry synchro : syncs) {

                if (mixtimeOnly && (synchro.type & BASS.BASS_SYNC_MIXTIME) == 0)
                    continue;

                int res = channel.scheduleSync(handle, synchro.type, synchro.param, synchro.proc, synchro.arg);
                if (res == 0 && DebugFlags.DEBUG) {
                    Log.e(TAG, "Unable to set sync proc, err=" + BassApi.getErrorCode());
                }
            }
        }

    }

    protected SoundPlayer(int handle, boolean streaming) throws SoundException {

        if (handle == 0)
            throw new SoundException("Can't open " + TAG);

        this.id = idCounter.incrementAndGet();

        this.handle = handle;
        this.streaming = streaming;

        channel = new ChannelApi(this);
    }

    /**
     * Seeks for a specific position.
     *
     * @param position The position to seek to, in microseconds.
     * @return <code>true</code> if seek is successful, otherwise <code>false</code>.
     */
    public synchronized boolean seek(long position) {

        if (!isOpen())
            return false;

        resumeFlag = true;
        stopped = false;

        return channel.seekBytes(channel.secondsToBytes(position / 1000000.0d), 0);
    }

    /**
     * Closes and releases the SoundPlayer.
     */
    public synchronized void close() {

        if (!isOpen())
            return;

        // stop playback
        channel.stop();

        // remove all Fxs
        for (int fx : fxIds) {
            channel.removeFx(fx);
        }

        // free the stream
        BassApi.streamFree(handle);

        handle = 0;
        if (DebugFlags.DEBUG) {
            Log.d(TAG, "Closed");
        }
    }

    int getHandle() {
        return handle;
    }

    public int getId() {
        return id;
    }


    /**
     * Returns the playback position, in microseconds.
     *
     * @return The playback position, in microseconds.
     */
    public synchronized long getPosition() {

        if (!isOpen())
            return 0;

        long bytes = channel.getPosition(0);

        if (bytes == -1)
            return 0;

        return (long) (1000000 * channel.bytesToSeconds(bytes));
    }

    /**
     * Returns the length of this SoundPlayer, in microseconds.
     *
     * @return The length of this SoundPlayer, in microseconds.
     */
    public synchronized long getLength() {

        if (!isOpen())
            return 0;

        long bytes = channel.getLength(0);

        if (bytes == -1)
            return 0;

        return (long) (1000000 * channel.bytesToSeconds(bytes));
    }

    public synchronized SoundFormat getChannelInfo() {

        BASS.BASS_CHANNELINFO info = new BASS.BASS_CHANNELINFO();
        channel.getInfo(info);

        return new SoundFormat(info);
    }

    /**
     * Gets the state of the player.
     *
     * @return The state of the player.
     */
    public synchronized PlaybackState getState() {

        if (!isOpen())
            return PlaybackState.CLOSED;

        switch (channel.isActive()) {
            case BASS.BASS_ACTIVE_STOPPED:
                return stopped ? PlaybackState.STOPPED : PlaybackState.PAUSED;
            case BASS.BASS_ACTIVE_PLAYING:
            case BASS.BASS_ACTIVE_STALLED:
                return PlaybackState.PLAYING;
            case BASS.BASS_ACTIVE_PAUSED:
            case BASS.BASS_ACTIVE_PAUSED_DEVICE:
            default:
                return PlaybackState.PAUSED;
        }

    }

    /**
     * Checks if there is a SoundFile open.
     *
     * @return <code>true</code> if there is a SoundFile open, otherwise <code>false</code>.
     */
    public synchronized boolean isOpen() {
        return handle != 0;
    }

    /**
     * Pauses this SoundPlayer.
     */
    public synchronized void pause() {

        if (!isOpen())
            return;

        channel.pause();
        stopped = false;
    }

    /**
     * Plays the SoundPlayer.
     */
    public synchronized void play() {

        if (!isOpen())
            return;

        channel.play(resumeFlag);
        resumeFlag = false;
        stopped = false;
    }

    /**
     * Stops the SoundPlayer.
     */
    public synchronized void stop() {

        if (!isOpen())
            return;

        channel.stop();
        seek(0);
        stopped = true;
    }

    synchronized void resetChannel() {

        channel = new ChannelApi(this);
    }

    @Override
    public synchronized SamplesFormat getFormat() {
        return getChannelInfo();
    }

    @Override
    public synchronized boolean read(ByteBuffer byteBuffer) {

        PlaybackState state = getState();
        if (state != PlaybackState.PLAYING) {
            return false;
        }

        byteBuffer.clear();

        int count = channel.getData(byteBuffer, byteBuffer.capacity());

        if (count == -1 || (count == 0 && streaming)) {
            return false;
        }

        byteBuffer.limit(count);

        return true;
    }

    public synchronized void setLevel(int level) {
        this.level = level;
    }

    /**
     * Sets the volume of this SoundPlayer.
     *
     * @param volume A value between <code>0 (silent)</code> and
     *               <code>1 (max)</code> inclusive that indicates the volume of this SoundPlayer.
     * @return <code>true</code> if setting the volume was successful, otherwise <code>false</code>.
     */
    public synchronized boolean setVolume(float volume) {

        return channel.setAttribute(BASS.BASS_ATTRIB_VOL, volume);
    }

    synchronized void setChannel(ChannelApi channelApi) {

        this.channel = channelApi;
    }

    /**
     * Takes on the streaming state of the mixer the player joins, and installs the syncs through
     * the current channel: all of them for a playing mixer, only the mixtime ones for a decoding
     * one.
     */
    synchronized void setStreaming(boolean streaming) {

        this.streaming = streaming;
        applySyncs(streaming);
    }

    synchronized int addFx(int type, int priority) throws SoundException {

        int fx = channel.setFx(type, priority);
        if (fx != 0) {
            fxIds.add(fx);
        } else {
            throw new SoundException("Unable to set FX type " + type);
        }

        return fx;
    }

    synchronized void removeFx(int fx) throws SoundException {

        fxIds.remove(fx);
        boolean ok = channel.removeFx(fx);
        if (!ok)
            throw new SoundException("Unable to remove FX id " + fx);
    }

}
