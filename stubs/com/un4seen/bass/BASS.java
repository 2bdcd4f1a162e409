// Stand-in replacement for the BASS audio library, written for this project on javax.sound
// (javax.sound.midi / javax.sound.sampled). It is NOT the real un4seen library: it provides only
// the members the project calls, with behaviour modelled on how the project uses them.
// There is no sound device: channels that are played are pulled in real time by an output
// stand-in thread that discards the samples, so positions advance and syncs fire.
package com.un4seen.bass;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

public class BASS {
    public static final int BASS_SAMPLE_8BITS = 1;
    public static final int BASS_SAMPLE_MONO = 2;
    public static final int BASS_SAMPLE_FLOAT = 256;
    public static final int BASS_STREAM_DECODE = 0x200000;
    public static final int BASS_ASYNCFILE = 0x40000000;
    public static final int BASS_SYNC_END = 2;
    public static final int BASS_SYNC_MIXTIME = 0x40000000;
    public static final int BASS_SYNC_ONETIME = 0x80000000;
    public static final int BASS_ACTIVE_STOPPED = 0;
    public static final int BASS_ACTIVE_PLAYING = 1;
    public static final int BASS_ACTIVE_STALLED = 2;
    public static final int BASS_ACTIVE_PAUSED = 3;
    public static final int BASS_ACTIVE_PAUSED_DEVICE = 4;
    public static final int BASS_ATTRIB_VOL = 2;
    public static final int BASS_FX_DX8_CHORUS = 0;
    public static final int BASS_FX_DX8_REVERB = 8;

    // Internal constants (BASS numbering) used by this stand-in.
    static final int BASS_OK = 0, BASS_ERROR_FILEOPEN = 2, BASS_ERROR_HANDLE = 5, BASS_ERROR_FORMAT = 6,
            BASS_ERROR_POSITION = 7, BASS_ERROR_INIT = 8, BASS_ERROR_ALREADY = 14, BASS_ERROR_ILLTYPE = 19,
            BASS_ERROR_ILLPARAM = 20, BASS_ERROR_DEVICE = 23, BASS_ERROR_NOPLAY = 24, BASS_ERROR_NOTAVAIL = 37,
            BASS_ERROR_DECODE = 38, BASS_ERROR_FILEFORM = 41, BASS_ERROR_ENDED = 45;
    static final int BASS_POS_BYTE = 0, BASS_SYNC_POS = 0, BLOCK_MS = 20;

    public static class BASS_INFO {
        public int flags, minbuf, latency, initflags, speakers, freq;
    }

    public static class BASS_CHANNELINFO {
        public int freq, chans, flags;
    }

    public static class FloatValue {
        public float value;
    }

    public interface SYNCPROC {
        void SYNCPROC(int handle, int channel, int data, Object user);
    }

    public static class Utils {
        public static int LOWORD(int n) { return n & 0xffff; }

        public static int HIWORD(int n) { return (n >>> 16) & 0xffff; }
    }

    public static class BASS_DX8_CHORUS {
        public float fWetDryMix, fDepth, fFeedback, fFrequency, fDelay;
        public int lWaveform, lPhase;
    }

    public static class BASS_DX8_REVERB {
        public float fInGain, fReverbMix, fReverbTime, fHighFreqRTRatio;
    }

    // ---- registry, errors, device state ------------------------------------------------------------
    // Channel state is guarded by LOCK; sync handling is lock-free, so that setting or removing a
    // sync never waits for a render in progress (whose mixtime syncs may take the caller's locks).

    static final Object LOCK = BASS.class;
    private static final Map<Integer, Object> objects = new ConcurrentHashMap<>();
    private static final AtomicInteger nextHandle = new AtomicInteger(0x10000);
    private static final ThreadLocal<Integer> lastError = ThreadLocal.withInitial(() -> BASS_OK);
    private static final Map<Integer, Integer> config = new HashMap<>(Map.of(9, 0, 54, 1, 67, 0, 66560, 1, 66562, 1));
    static int deviceFreq, deviceFlags;
    static boolean initialized, recording;
    private static Thread output;

    static int register(Object o) {
        int h = nextHandle.getAndIncrement();
        objects.put(h, o);
        return ok(h);
    }

    static <T> T lookup(int h, Class<T> type) {
        Object o = objects.get(h);
        if (type.isInstance(o)) return type.cast(o);
        err(BASS_ERROR_HANDLE);
        return null;
    }

    static Chan chan(int handle) { return lookup(handle, Chan.class); }

    /** Unregisters an object of the given type (plugin, font, effect). */
    static boolean remove(int h, Class<?> type) {
        if (lookup(h, type) == null) return false;
        objects.remove(h);
        return ok();
    }

    static boolean err(int code) {
        lastError.set(code);
        return false;
    }

    static boolean ok() { return !err(BASS_OK); }

    static int ok(int value) {
        ok();
        return value;
    }

    static long ok(long value) {
        ok();
        return value;
    }

    static int fail(int code) {
        err(code);
        return 0;
    }

    static long failLong(int code) {
        err(code);
        return -1;
    }

    /** Registers a new channel; creating streams needs an initialised device, as in BASS. */
    static int add(Chan c) {
        if (!initialized) return fail(BASS_ERROR_INIT);
        c.handle = register(c);
        return c.handle;
    }

    static void runLater(List<Runnable> later) { later.forEach(Runnable::run); }

    // ---- channels, syncs, effects -------------------------------------------------------------------

    static final class Sync {
        int handle, type;
        long param;
        SYNCPROC proc;
        Object user;
        boolean queued, mixer; // mixer: set through BASS_Mixer_ChannelSetSync
    }

    static final class Fx {
        Chan chan;
        int type, priority;
        Object params;
    }

    /** A channel: produces float frames (interleaved, chans per frame) and keeps its syncs and effects. */
    abstract static class Chan {
        int handle, freq, chans, flags, state = BASS_ACTIVE_STOPPED, lastFrames;
        float vol = 1;
        boolean ended;
        Chan mixer;
        long frames; // frames produced so far (file and user streams, mixers)
        final List<Sync> syncs = new CopyOnWriteArrayList<>();
        final List<Fx> fx = new ArrayList<>();
        float[] last = new float[0]; // the block last taken by the output stand-in or the mixer

        Chan(int freq, int chans, int flags) {
            this.freq = freq > 0 ? freq : deviceFreq;
            this.chans = chans;
            this.flags = flags;
        }

        /** Fills buf with up to n frames from the current position; fewer means the end was reached. */
        abstract int render(float[] buf, int n, List<Runnable> later);

        long length(int mode) { return failLong(BASS_ERROR_NOTAVAIL); }

        long position(int mode) { return mode == BASS_POS_BYTE ? frames * bpf() : failLong(BASS_ERROR_NOTAVAIL); }

        boolean seek(long pos, int mode) { return err(BASS_ERROR_NOTAVAIL); }

        void free() { }

        boolean decode() { return (flags & BASS_STREAM_DECODE) != 0; }

        int bpf() { return chans * ((flags & BASS_SAMPLE_FLOAT) != 0 ? 4 : (flags & BASS_SAMPLE_8BITS) != 0 ? 1 : 2); }

        /** Renders n frames through the effects, firing POS and END syncs; returns the frames produced. */
        int read(float[] buf, int n, List<Runnable> later) {
            if (ended) return 0;
            long before = position(BASS_POS_BYTE);
            int got = render(buf, n, later);
            for (Fx f : fx)
                if (f.params instanceof BASS_FX.BASS_BFX_VOLUME) {
                    BASS_FX.BASS_BFX_VOLUME v = (BASS_FX.BASS_BFX_VOLUME) f.params;
                    for (int i = 0; i < got * chans; i++)
                        if (v.lChannel == -1 || v.lChannel == 0 || ((v.lChannel >> (i % chans)) & 1) != 0) buf[i] *= v.fVolume;
                }
            long after = position(BASS_POS_BYTE);
            for (Sync s : syncs)
                if ((s.type & 0xffffff) == BASS_SYNC_POS && s.param >= before && s.param < after) fire(s, 0, later);
            if (got < n) {
                ended = true;
                fire(BASS_SYNC_END, -1, 0, later);
            }
            return got;
        }

        void fire(int type, long param, int data, List<Runnable> later) {
            for (Sync s : syncs)
                if ((s.type & 0xffffff) == type && (param < 0 || s.param == param)) fire(s, data, later);
        }

        /** Mixtime syncs run now (inside rendering); the others once the block has been played. */
        void fire(Sync s, int data, List<Runnable> later) {
            if (s.queued) return;
            if ((s.type & BASS_SYNC_MIXTIME) != 0) {
                if ((s.type & BASS_SYNC_ONETIME) != 0) syncs.remove(s);
                s.proc.SYNCPROC(s.handle, handle, data, s.user);
                return;
            }
            s.queued = (s.type & BASS_SYNC_ONETIME) != 0;
            later.add(() -> { // unless removed meanwhile
                if (s.queued ? syncs.remove(s) : syncs.contains(s)) s.proc.SYNCPROC(s.handle, handle, data, s.user);
            });
        }

        void keep(float[] buf, int n) {
            if (last.length < n * chans) last = new float[n * chans];
            System.arraycopy(buf, 0, last, 0, n * chans);
            lastFrames = n;
        }

        /** Writes frames in the channel's sample format at the buffer's position; returns the bytes written. */
        int write(ByteBuffer out, float[] buf, int n) {
            ByteBuffer b = out.duplicate().order(ByteOrder.LITTLE_ENDIAN);
            int p = b.position();
            for (int i = 0; i < n * chans; i++) {
                float v = Math.max(-1f, Math.min(1f, buf[i]));
                if ((flags & BASS_SAMPLE_FLOAT) != 0) b.putFloat(p + 4 * i, buf[i]);
                else if ((flags & BASS_SAMPLE_8BITS) != 0) b.put(p + i, (byte) (128 + Math.round(v * 127)));
                else b.putShort(p + 2 * i, (short) Math.round(v * 32767));
            }
            return n * bpf();
        }
    }

    /** User stream (BASS_StreamCreate with the dummy or push procedure): it has a format but no data. */
    static final class UserChan extends Chan {
        UserChan(int freq, int chans, int flags) { super(freq, chans, flags); }

        int render(float[] buf, int n, List<Runnable> later) { return 0; }
    }

    /** A PCM file (the recorded WAV) read through javax.sound.sampled as 16-bit PCM. */
    static final class FileChan extends Chan {
        final File file;
        final long total;
        AudioInputStream in;

        FileChan(File file, AudioInputStream in, int flags) {
            super((int) in.getFormat().getSampleRate(), in.getFormat().getChannels(), flags);
            this.file = file;
            this.in = in;
            total = in.getFrameLength();
        }

        static AudioInputStream open(File f) throws Exception {
            AudioInputStream src = AudioSystem.getAudioInputStream(f);
            AudioFormat sf = src.getFormat();
            return AudioSystem.getAudioInputStream(new AudioFormat(sf.getSampleRate(), 16, sf.getChannels(), true, false), src);
        }

        int render(float[] buf, int n, List<Runnable> later) {
            byte[] raw = new byte[n * chans * 2];
            int got = 0;
            try {
                for (int k; got < raw.length && (k = in.read(raw, got, raw.length - got)) > 0; ) got += k;
            } catch (Exception e) {
                got -= got % (chans * 2); // a read error ends the stream
            }
            int fr = got / (chans * 2);
            for (int i = 0; i < fr * chans; i++) buf[i] = (short) ((raw[2 * i] & 0xff) | (raw[2 * i + 1] << 8)) / 32768f;
            frames += fr;
            return fr;
        }

        long length(int mode) { return mode == BASS_POS_BYTE ? total * bpf() : super.length(mode); }

        /** Seeks by skipping, reopening the file to go backwards. */
        boolean seek(long pos, int mode) {
            if (mode != BASS_POS_BYTE) return err(BASS_ERROR_NOTAVAIL);
            long target = pos / bpf();
            if (target < 0 || target > total) return err(BASS_ERROR_POSITION);
            try {
                if (target < frames) {
                    in.close();
                    in = open(file);
                    frames = 0;
                }
                for (long skip = (target - frames) * chans * 2, k; skip > 0 && (k = in.skip(skip)) > 0; ) skip -= k;
            } catch (Exception e) {
                return err(BASS_ERROR_FILEOPEN);
            }
            frames = target;
            ended = false;
            return true;
        }

        void free() {
            try {
                in.close();
            } catch (Exception ignored) {
                // nothing left to release
            }
        }
    }

    // ---- output stand-in: pulls playing (non-decode) channels block by block in real time ----------

    private static void outputLoop() {
        long start = System.nanoTime(), blocks = 0;
        while (true) {
            List<Runnable> later = new ArrayList<>();
            synchronized (LOCK) {
                if (output != Thread.currentThread()) return;
                List<Chan> playing = new ArrayList<>();
                for (Object o : objects.values())
                    if (o instanceof Chan && ((Chan) o).state == BASS_ACTIVE_PLAYING) playing.add((Chan) o);
                if (playing.isEmpty()) {
                    try {
                        LOCK.wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                    start = System.nanoTime();
                    blocks = 0;
                    continue;
                }
                for (Chan c : playing) {
                    int n = c.freq * BLOCK_MS / 1000;
                    float[] buf = new float[n * c.chans];
                    int got = c.read(buf, n, later);
                    c.keep(buf, got);
                    if (got < n) c.state = BASS_ACTIVE_STOPPED;
                }
            }
            long wait = start + ++blocks * BLOCK_MS * 1_000_000L - System.nanoTime();
            try {
                if (wait > 0) Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
            } catch (InterruptedException e) {
                return;
            }
            runLater(later); // the block has now been "heard"
        }
    }

    // ---- device and configuration ----------------------------------------------------------------

    public static synchronized boolean BASS_Init(int device, int freq, int flags) {
        // Only devices -1, 0 and 1 are accepted in this stub, whereas BASS accepts any device
        // number that its device enumeration reports.
        if (device < -1 || device > 1) return err(BASS_ERROR_DEVICE);
        if (initialized) return err(BASS_ERROR_ALREADY);
        initialized = true;
        deviceFreq = freq > 0 ? freq : 44100;
        deviceFlags = flags;
        output = new Thread(BASS::outputLoop, "BASS output stand-in");
        output.setDaemon(true);
        output.start();
        return ok();
    }

    public static synchronized boolean BASS_Free() {
        if (!initialized) return err(BASS_ERROR_INIT);
        for (Object o : new ArrayList<>(objects.values())) if (o instanceof Chan) BASS_StreamFree(((Chan) o).handle);
        initialized = false;
        output = null;
        LOCK.notifyAll();
        return ok();
    }

    /**
     * The version is a fixed value in this stub, whereas BASS returns the version of the library
     * actually loaded.
     */
    public static int BASS_GetVersion() { return ok(0x02041100); }

    public static int BASS_ErrorGetCode() { return lastError.get(); }

    /**
     * Apart from initflags and freq, every field is a fixed value in this stub, whereas BASS fills
     * them from the output device it opened.
     */
    public static synchronized boolean BASS_GetInfo(BASS_INFO info) {
        if (!initialized) return err(BASS_ERROR_INIT);
        info.flags = 0;
        info.minbuf = 2 * BLOCK_MS;
        info.latency = BLOCK_MS;
        info.initflags = deviceFlags;
        info.speakers = 2;
        info.freq = deviceFreq;
        return ok();
    }

    /** Known options: 9 FLOATDSP, 54 FLOAT (float supported: 1, read-only), 67 AAUDIO, 66560/66562 MIDI. */
    public static synchronized int BASS_GetConfig(int option) {
        Integer v = config.get(option);
        return v == null ? (int) failLong(BASS_ERROR_ILLTYPE) : ok(v);
    }

    public static synchronized boolean BASS_SetConfig(int option, int value) {
        if (!config.containsKey(option) || option == 54) return err(BASS_ERROR_ILLTYPE);
        config.put(option, value);
        return ok();
    }

    /** Plugins are native add-ons; here they only get a handle (they add no file formats). */
    public static synchronized int BASS_PluginLoad(String file, int flags) { return register(file); }

    public static synchronized boolean BASS_PluginFree(int handle) {
        if (handle != 0) return remove(handle, String.class);
        objects.values().removeIf(o -> o instanceof String);
        return ok();
    }

    /** There is no capture hardware: the record device opens but never delivers data. */
    public static synchronized boolean BASS_RecordInit(int device) {
        // The device argument is ignored in this stub, so any number opens the record device; BASS
        // fails with an error for a recording device that does not exist.
        if (recording) return err(BASS_ERROR_ALREADY);
        recording = true;
        return ok();
    }

    public static synchronized boolean BASS_RecordFree() {
        if (!recording) return err(BASS_ERROR_INIT);
        recording = false;
        return ok();
    }

    // ---- streams -------------------------------------------------------------------------------------

    /** proc 0 is the dummy procedure and -1 the push procedure; neither gives data here. */
    public static synchronized int BASS_StreamCreate(int freq, int chans, int flags, int proc, Object user) {
        if (proc != 0 && proc != -1) return fail(BASS_ERROR_ILLPARAM);
        return freq <= 0 || chans <= 0 ? fail(BASS_ERROR_FORMAT) : add(new UserChan(freq, chans, flags));
    }

    public static synchronized int BASS_StreamCreateFile(String file, long offset, long length, int flags) {
        if (!initialized) return fail(BASS_ERROR_INIT);
        // In this stub, offset and length are ignored and the whole file is always played, whereas
        // BASS reads only length bytes from offset. Only formats that javax.sound.sampled can
        // read, such as WAV, open here, while BASS itself also decodes MP3 and OGG files.
        File f = new File(file);
        if (!f.isFile()) return fail(BASS_ERROR_FILEOPEN);
        try {
            return add(new FileChan(f, FileChan.open(f), flags));
        } catch (Exception e) {
            return fail(BASS_ERROR_FILEFORM);
        }
    }

    public static synchronized boolean BASS_StreamFree(int handle) {
        Chan c = chan(handle);
        if (c == null) return false;
        if (c.mixer != null) BASSmix.detach(c);
        c.free();
        c.syncs.clear();
        objects.values().removeAll(c.fx);
        objects.remove(handle);
        return ok();
    }

    // ---- channels ------------------------------------------------------------------------------------

    public static synchronized long BASS_ChannelGetLength(int handle, int mode) {
        Chan c = chan(handle);
        long r = c == null ? -1 : c.length(mode);
        return r >= 0 ? ok(r) : r;
    }

    public static synchronized long BASS_ChannelGetPosition(int handle, int mode) {
        Chan c = chan(handle);
        long r = c == null ? -1 : c.position(mode);
        return r >= 0 ? ok(r) : r;
    }

    public static synchronized boolean BASS_ChannelSetPosition(int handle, long pos, int mode) {
        Chan c = chan(handle);
        return c != null && c.seek(pos, mode) && ok();
    }

    public static synchronized double BASS_ChannelBytes2Seconds(int handle, long pos) {
        Chan c = chan(handle);
        if (c == null || pos < 0) return c == null ? -1 : failLong(BASS_ERROR_ILLPARAM);
        ok();
        return pos / ((double) c.bpf() * c.freq);
    }

    public static synchronized long BASS_ChannelSeconds2Bytes(int handle, double pos) {
        Chan c = chan(handle);
        if (c == null || pos < 0) return c == null ? -1 : failLong(BASS_ERROR_ILLPARAM);
        return ok((long) (pos * c.freq) * c.bpf());
    }

    /** Decoding channels are "playing" until they end; played channels report the output state. */
    public static synchronized int BASS_ChannelIsActive(int handle) {
        Chan c = chan(handle);
        if (c == null) return BASS_ACTIVE_STOPPED;
        return ok(c.decode() ? c.ended ? BASS_ACTIVE_STOPPED : BASS_ACTIVE_PLAYING : c.state);
    }

    public static synchronized boolean BASS_ChannelGetInfo(int handle, BASS_CHANNELINFO info) {
        Chan c = chan(handle);
        if (c == null) return false;
        info.freq = c.freq;
        info.chans = c.chans;
        info.flags = c.flags;
        return ok();
    }

    /** restart rewinds a stream (a mixer only flushes, which here is nothing). */
    public static synchronized boolean BASS_ChannelPlay(int handle, boolean restart) {
        Chan c = chan(handle);
        if (c == null) return false;
        if (c.decode()) return err(BASS_ERROR_DECODE);
        if (restart && !(c instanceof BASSmix.MixerChan)) c.seek(0, BASS_POS_BYTE);
        if (restart || c.state == BASS_ACTIVE_STOPPED) c.ended = false;
        c.state = BASS_ACTIVE_PLAYING;
        LOCK.notifyAll();
        return ok();
    }

    public static synchronized boolean BASS_ChannelPause(int handle) {
        Chan c = chan(handle);
        if (c == null) return false;
        if (c.decode()) return err(BASS_ERROR_DECODE);
        if (c.state != BASS_ACTIVE_PLAYING) return err(BASS_ERROR_NOPLAY);
        c.state = BASS_ACTIVE_PAUSED;
        return ok();
    }

    public static synchronized boolean BASS_ChannelStop(int handle) {
        Chan c = chan(handle);
        if (c == null) return false;
        if (c.decode()) c.ended = true;
        c.state = BASS_ACTIVE_STOPPED;
        return ok();
    }

    /** BASS_ATTRIB_VOL (applied by the mixer), and BASSMIDI's interpolation setting (accepted only). */
    public static synchronized boolean BASS_ChannelSetAttribute(int handle, int attrib, float value) {
        Chan c = chan(handle);
        if (c == null) return false;
        // Only the volume and the MIDI SRC attribute are accepted in this stub. Other attributes
        // that BASS supports, such as frequency or pan, fail here with BASS_ERROR_ILLTYPE.
        if (attrib == BASS_ATTRIB_VOL) c.vol = Math.max(0, value);
        else if (!(c instanceof BASSMIDI.MidiChan && attrib == BASSMIDI.BASS_ATTRIB_MIDI_SRC)) return err(BASS_ERROR_ILLTYPE);
        return ok();
    }

    public static synchronized boolean BASS_ChannelGetAttribute(int handle, int attrib, FloatValue value) {
        Chan c = chan(handle);
        if (c == null) return false;
        if (attrib == BASS_ATTRIB_VOL) value.value = c.vol;
        else if (c instanceof BASSMIDI.MidiChan && attrib == BASSMIDI.BASS_ATTRIB_MIDI_PPQN) value.value = ((BASSMIDI.MidiChan) c).ppqn;
        else return err(BASS_ERROR_ILLTYPE);
        return ok();
    }

    /**
     * A decoding channel renders the next block (mixtime syncs fire during it, the others right
     * after it); a played channel returns the block the output stand-in played last.
     */
    public static int BASS_ChannelGetData(int handle, ByteBuffer buffer, int length) {
        List<Runnable> later = new ArrayList<>();
        int r;
        synchronized (LOCK) {
            Chan c = chan(handle);
            if (c == null) return -1;
            if (c.mixer != null) return (int) failLong(BASS_ERROR_NOTAVAIL); // use BASS_Mixer_ChannelGetData
            // The flag bits in length are masked off, so a BASS_DATA_FLOAT or FFT request still
            // gets samples in the channel's own format in this stub, whereas BASS returns float
            // samples or FFT values for those flags.
            int n = Math.min(length & 0x0fffffff, buffer.remaining()) / c.bpf();
            if (!c.decode()) return ok(c.write(buffer, c.last, Math.min(n, c.lastFrames)));
            if (c.ended) return (int) failLong(BASS_ERROR_ENDED);
            float[] buf = new float[n * c.chans];
            r = ok(c.write(buffer, buf, c.read(buf, n, later)));
        }
        runLater(later);
        return r;
    }

    public static int BASS_ChannelSetSync(int handle, int type, long param, SYNCPROC proc, Object user) {
        Chan c = chan(handle);
        if (c == null) return 0;
        if (proc == null) return fail(BASS_ERROR_ILLPARAM);
        Sync s = new Sync();
        s.type = type;
        s.param = param;
        s.proc = proc;
        s.user = user;
        s.handle = nextHandle.getAndIncrement();
        c.syncs.add(s);
        return ok(s.handle);
    }

    public static boolean BASS_ChannelRemoveSync(int handle, int sync) {
        Chan c = chan(handle);
        return c != null && (c.syncs.removeIf(s -> s.handle == sync) ? ok() : err(BASS_ERROR_HANDLE));
    }

    // ---- effects: parameters are kept; the BASS_FX volume is applied as a gain, the others pass audio through

    public static synchronized int BASS_ChannelSetFX(int handle, int type, int priority) {
        Chan c = chan(handle);
        if (c == null) return 0;
        // BASS also offers other DX8 effects, such as echo, flanger and distortion; this stub
        // rejects every type but these four with BASS_ERROR_ILLTYPE.
        if (type != BASS_FX_DX8_CHORUS && type != BASS_FX_DX8_REVERB && type != BASS_FX.BASS_FX_BFX_VOLUME
                && type != BASS_FX.BASS_FX_BFX_DAMP) return fail(BASS_ERROR_ILLTYPE);
        Fx f = new Fx();
        f.chan = c;
        f.type = type;
        f.priority = priority;
        c.fx.add(f);
        c.fx.sort(Comparator.comparingInt(x -> -x.priority));
        return register(f);
    }

    public static synchronized boolean BASS_ChannelRemoveFX(int handle, int fx) {
        Chan c = chan(handle);
        Fx f = c == null ? null : lookup(fx, Fx.class);
        if (f == null || f.chan != c) return err(BASS_ERROR_HANDLE);
        c.fx.remove(f);
        return remove(fx, Fx.class);
    }

    public static synchronized boolean BASS_FXSetParameters(int handle, Object params) {
        Fx f = lookup(handle, Fx.class);
        if (f == null) return false;
        Class<?> want = f.type == BASS_FX_DX8_CHORUS ? BASS_DX8_CHORUS.class : f.type == BASS_FX_DX8_REVERB
                ? BASS_DX8_REVERB.class : f.type == BASS_FX.BASS_FX_BFX_VOLUME ? BASS_FX.BASS_BFX_VOLUME.class
                : BASS_FX.BASS_BFX_DAMP.class;
        if (!want.isInstance(params)) return err(BASS_ERROR_ILLPARAM);
        f.params = params;
        return ok();
    }

    /** Takes an effect handle or a channel handle (all its effects); the effects keep no state to reset. */
    public static synchronized boolean BASS_FXReset(int handle) {
        Object o = objects.get(handle);
        return o instanceof Fx || o instanceof Chan ? ok() : err(BASS_ERROR_HANDLE);
    }

    public static synchronized boolean BASS_FXSetPriority(int handle, int priority) {
        Fx f = lookup(handle, Fx.class);
        if (f == null) return false;
        f.priority = priority;
        f.chan.fx.sort(Comparator.comparingInt(x -> -x.priority));
        return ok();
    }
}
