// Stand-in replacement for the BASSmix add-on of the BASS audio library, written for this project
// (javax.sound based). It is NOT the real un4seen library: only the members the project calls.
// A mixer pulls its decoding source channels block by block and sums them, each scaled by its
// BASS_ATTRIB_VOL. Sources never stall here, so BASS_MIXER_CHAN_LIMIT has nothing to limit;
// sources must have the mixer's sample rate (no resampling), mono/stereo are converted.
package com.un4seen.bass;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.un4seen.bass.BASS.*;

public class BASSmix {
    static final int BASS_MIXER_END = 0x10000;

    static final class MixerChan extends Chan {
        final List<Chan> sources = new ArrayList<>();

        MixerChan(int freq, int chans, int flags) { super(freq, chans, flags); }

        int render(float[] buf, int n, List<Runnable> later) {
            Arrays.fill(buf, 0, n * chans, 0);
            int most = 0;
            for (Chan s : new ArrayList<>(sources)) {
                float[] tmp = new float[n * s.chans];
                int got = s.read(tmp, n, later);
                s.keep(tmp, got);
                most = Math.max(most, got);
                for (int i = 0; i < got; i++)
                    for (int c = 0; c < chans; c++) {
                        float v = s.chans == chans ? tmp[i * chans + c] : s.chans == 1 ? tmp[i] : (tmp[2 * i] + tmp[2 * i + 1]) / 2;
                        buf[i * chans + c] += v * s.vol;
                    }
            }
            int r = (flags & BASS_MIXER_END) != 0 ? most : n;
            frames += r;
            return r;
        }

        boolean seek(long pos, int mode) {
            if (mode != BASS_POS_BYTE) return err(BASS_ERROR_NOTAVAIL);
            frames = pos / bpf();
            ended = false;
            return true;
        }

        void free() {
            for (Chan s : new ArrayList<>(sources)) detach(s);
        }
    }

    /** Takes the source out of its mixer, with the syncs set on it through that mixer. */
    static void detach(Chan c) {
        ((MixerChan) c.mixer).sources.remove(c);
        c.mixer = null;
        c.syncs.removeIf(s -> s.mixer);
    }

    /** The channel if it is plugged into a mixer, else null with BASS_ERROR_HANDLE. */
    private static Chan source(int handle) {
        Chan c = chan(handle);
        if (c == null || c.mixer != null) return c;
        err(BASS_ERROR_HANDLE);
        return null;
    }

    public static int BASS_Mixer_StreamCreate(int freq, int chans, int flags) {
        synchronized (LOCK) {
            if (freq <= 0 || chans <= 0) return fail(BASS_ERROR_FORMAT);
            return add(new MixerChan(freq, chans, flags));
        }
    }

    public static boolean BASS_Mixer_StreamAddChannel(int handle, int channel, int flags) {
        synchronized (LOCK) {
            MixerChan m = lookup(handle, MixerChan.class);
            Chan c = m == null ? null : chan(channel);
            if (c == null) return false;
            if (!c.decode() || c == m) return err(BASS_ERROR_DECODE);
            if (c.mixer != null) return err(BASS_ERROR_ALREADY);
            c.mixer = m;
            m.sources.add(c);
            return ok();
        }
    }

    public static int BASS_Mixer_ChannelGetMixer(int handle) {
        synchronized (LOCK) {
            Chan c = source(handle);
            return c == null ? 0 : ok(c.mixer.handle);
        }
    }

    public static boolean BASS_Mixer_ChannelRemove(int handle) {
        synchronized (LOCK) {
            Chan c = source(handle);
            if (c == null) return false;
            detach(c);
            return ok();
        }
    }

    /** The data the mixer last took from the source. */
    public static int BASS_Mixer_ChannelGetData(int handle, ByteBuffer buffer, int length) {
        synchronized (LOCK) {
            Chan c = source(handle);
            return c == null ? -1 : ok(c.write(buffer, c.last, Math.min(c.lastFrames, Math.min(length & 0x0fffffff, buffer.remaining()) / c.bpf())));
        }
    }

    public static long BASS_Mixer_ChannelGetPosition(int handle, int mode) {
        synchronized (LOCK) {
            return source(handle) == null ? -1 : BASS_ChannelGetPosition(handle, mode);
        }
    }

    public static boolean BASS_Mixer_ChannelSetPosition(int handle, long pos, int mode) {
        synchronized (LOCK) {
            return source(handle) != null && BASS_ChannelSetPosition(handle, pos, mode);
        }
    }

    /**
     * As BASS_ChannelSetSync, but the sync belongs to the source's place in its mixer (it goes when
     * the source is removed); non-mixtime syncs of a source fire when the mixer output has played them.
     */
    public static int BASS_Mixer_ChannelSetSync(int handle, int type, long param, BASS.SYNCPROC proc, Object user) {
        Chan c = source(handle);
        int sync = c == null ? 0 : BASS_ChannelSetSync(handle, type, param, proc, user);
        if (sync != 0) c.syncs.forEach(s -> s.mixer |= s.handle == sync);
        return sync;
    }

    public static boolean BASS_Mixer_ChannelRemoveSync(int handle, int sync) {
        return source(handle) != null && BASS_ChannelRemoveSync(handle, sync);
    }
}
