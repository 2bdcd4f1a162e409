// Stand-in replacement for the BASSMIDI add-on of the BASS audio library, written for this project
// on javax.sound.midi (files parsed by MidiSystem, PCM rendered offline by the JDK's Gervill
// synthesizer). It is NOT the real un4seen library: only the members the project calls.
// Gervill's AudioSynthesizer is not exported by java.desktop, so the JVM needs
// --add-exports java.desktop/com.sun.media.sound=ALL-UNNAMED (reached by reflection, because
// javac --release 17 cannot compile against it).
package com.un4seen.bass;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.sound.midi.Instrument;
import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Patch;
import javax.sound.midi.Receiver;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Soundbank;
import javax.sound.midi.Synthesizer;
import javax.sound.midi.SysexMessage;
import javax.sound.midi.Track;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;

import static com.un4seen.bass.BASS.*;

public class BASSMIDI {
    public static final int BASS_ATTRIB_MIDI_PPQN = 0x12000;
    public static final int BASS_POS_MIDI_TICK = 2;
    public static final int BASS_SYNC_MIDI_MARK = 0x10000;
    public static final int BASS_SYNC_MIDI_EVENT = 0x10004;
    public static final int MIDI_EVENT_NOTE = 1;
    public static final int MIDI_EVENT_PROGRAM = 2;
    public static final int MIDI_EVENT_BANK = 10;
    public static final int MIDI_EVENT_TEMPO = 62;
    public static final int MIDI_EVENT_MIXLEVEL = 0x10000;

    // Internal constants (BASSMIDI numbering) that the project passes as literals.
    static final int BASS_ATTRIB_MIDI_SRC = 0x12006, BASS_SYNC_MIDI_TICK = 0x10005, BASS_MIDI_DECAYEND = 0x1000,
            BASS_MIDI_MARK_TICK = 0x10000, MIDI_EVENT_SYSTEMEX = 0x10002, MIDI_EVENT_TRANSPOSE = 0x10001,
            MIDI_EVENT_BANK_LSB = 70;
    /**
     * BASSMIDI has no sounds of its own: a stream without fonts is silent. Gervill's default bank
     * is not loaded, as the JDK generates it with random phases (kept per user home in ~/.gervill).
     */
    private static final Map<String, Object> NO_DEFAULT_BANK = Map.of("load default soundbank", false);
    /** Meta event type of each mark type: marker, cue, lyric, text, time sig, key sig, copyright, track name, instrument. */
    private static final int[] MARK_META = {0x06, 0x07, 0x05, 0x01, 0x58, 0x59, 0x02, 0x03, 0x04};

    public static class BASS_MIDI_EVENT {
        public int event, param, chan, tick;
    }

    public static class BASS_MIDI_FONT {
        public int font, preset, bank;
    }

    public static class BASS_MIDI_FONTEX {
        public int font, spreset, sbank, dpreset, dbank, dbanklsb;
    }

    public static class BASS_MIDI_FONTINFO {
        public String name, copyright, comment;
        public int presets, samsize, samtype;
    }

    public static class BASS_MIDI_MARK {
        public int track, pos;
        public String text;
    }

    public static class BASS_MIDI_MARKB {
        public int track, pos;
        public byte[] text;
    }

    static final class Ev {
        long tick;
        int track, type, param, chan, markType = -1, markIndex;
        MidiMessage msg;
    }

    static final class Mark {
        long tick;
        int track;
        byte[] text;
    }

    static final class Font {
        Soundbank bank;
        float volume = 1;
        int size;
    }

    /** A MIDI stream: the file's events merged in tick order, rendered by its own Gervill synthesizer. */
    static final class MidiChan extends Chan {
        final float ppqn;
        final long lenTicks;
        final List<Ev> evs = new ArrayList<>();
        final List<List<Mark>> marks = new ArrayList<>();
        final List<long[]> tempoMap = new ArrayList<>(); // {tick, micros, microseconds per quarter}
        final Synthesizer synth;
        final Receiver rcv;
        final AudioInputStream pcm;
        int[] fonts = {};
        double pos; // render cursor, in ticks
        long tickDone = -1, synthFrames;
        int evIdx, tempo = 500000, blockOff, decayLeft;
        final int[] cc7 = new int[16], level = new int[16], transpose = new int[16], prog = new int[16],
                msb = new int[16], lsb = new int[16];
        final int[][] sounding = new int[16][128]; // key played for each file key, -1 = none

        MidiChan(Sequence seq, int flags, int freq) throws Exception {
            super(freq, (flags & BASS_SAMPLE_MONO) != 0 ? 1 : 2, flags);
            boolean smpte = seq.getDivisionType() != Sequence.PPQ;
            // SMPTE timing becomes a fixed 120 bpm with the matching ticks per quarter note.
            ppqn = smpte ? seq.getDivisionType() * seq.getResolution() / 2f : seq.getResolution();
            lenTicks = seq.getTickLength();
            Track[] tracks = seq.getTracks();
            for (int t = 0; t < tracks.length; t++)
                for (int i = 0; i < tracks[t].size(); i++) {
                    Ev e = new Ev();
                    e.tick = tracks[t].get(i).getTick();
                    e.track = t;
                    e.msg = tracks[t].get(i).getMessage();
                    evs.add(e);
                }
            evs.sort((a, b) -> Long.compare(a.tick, b.tick)); // stable: track order kept at equal ticks
            for (int i = 0; i < MARK_META.length; i++) marks.add(new ArrayList<>());
            tempoMap.add(new long[]{0, 0, 500000});
            for (Ev e : evs) classify(e, smpte);
            Arrays.fill(cc7, 100);
            Arrays.fill(level, 100);
            for (int[] s : sounding) Arrays.fill(s, -1);
            decayLeft = this.freq;
            synth = MidiSystem.getSynthesizer();
            AudioFormat fmt = new AudioFormat(AudioFormat.Encoding.PCM_FLOAT, this.freq, 32, 2, 8, this.freq, false);
            pcm = (AudioInputStream) Class.forName("com.sun.media.sound.AudioSynthesizer")
                    .getMethod("openStream", AudioFormat.class, Map.class).invoke(synth, fmt, NO_DEFAULT_BANK);
            rcv = synth.getReceiver();
        }

        /** Derives the BASS event (type/param) and the mark, if any, of a file event. */
        private void classify(Ev e, boolean smpte) {
            // Only notes, program changes, bank selects, tempo and a few system resets get an
            // event type here. Other controllers and pitch bends stay untyped, so
            // BASS_MIDI_StreamGetEvents and MIDI event syncs never report them, unlike BASSMIDI,
            // which covers those events too.
            if (e.msg instanceof ShortMessage) {
                ShortMessage m = (ShortMessage) e.msg;
                int cmd = m.getCommand(), d1 = m.getData1(), d2 = m.getData2();
                e.chan = m.getChannel();
                if (cmd == ShortMessage.NOTE_ON || cmd == ShortMessage.NOTE_OFF) set(e, MIDI_EVENT_NOTE, d1 | (cmd == ShortMessage.NOTE_ON ? d2 << 8 : 0));
                else if (cmd == ShortMessage.PROGRAM_CHANGE) set(e, MIDI_EVENT_PROGRAM, d1);
                else if (cmd == ShortMessage.CONTROL_CHANGE && (d1 == 0 || d1 == 32)) set(e, d1 == 0 ? MIDI_EVENT_BANK : MIDI_EVENT_BANK_LSB, d2);
            } else if (e.msg instanceof SysexMessage) { // system resets: 1 GM1, 2 GM2, 3 XG, 4 GS
                byte[] d = ((SysexMessage) e.msg).getData();
                if (d.length >= 4 && d[0] == 0x7E && d[2] == 9 && (d[3] == 1 || d[3] == 3)) set(e, MIDI_EVENT_SYSTEMEX, d[3] == 1 ? 1 : 2);
                else if (d.length >= 6 && d[0] == 0x43 && (d[1] & 0xF0) == 0x10 && d[2] == 0x4C && d[3] == 0 && d[4] == 0 && d[5] == 0x7E) set(e, MIDI_EVENT_SYSTEMEX, 3);
                else if (d.length >= 7 && d[0] == 0x41 && d[2] == 0x42 && d[3] == 0x12 && d[4] == 0x40 && d[5] == 0 && d[6] == 0x7F) set(e, MIDI_EVENT_SYSTEMEX, 4);
            } else if (e.msg instanceof MetaMessage) {
                MetaMessage m = (MetaMessage) e.msg;
                byte[] d = m.getData();
                if (m.getType() == 0x51 && d.length >= 3 && !smpte) {
                    set(e, MIDI_EVENT_TEMPO, (d[0] & 0xff) << 16 | (d[1] & 0xff) << 8 | (d[2] & 0xff));
                    long[] last = tempoMap.get(tempoMap.size() - 1);
                    tempoMap.add(new long[]{e.tick, last[1] + Math.round((double) (e.tick - last[0]) * last[2] / ppqn), e.param});
                }
                for (int type = 0; type < MARK_META.length; type++)
                    if (m.getType() == MARK_META[type]) {
                        Mark k = new Mark();
                        k.tick = e.tick;
                        k.track = e.track;
                        k.text = d;
                        if (type == 4 && d.length >= 4) k.text = ascii((d[0] & 0xff) + "/" + (1 << d[1]) + " " + (d[2] & 0xff) + " " + (d[3] & 0xff));
                        if (type == 5 && d.length >= 2) k.text = ascii(d[0] + " " + d[1]);
                        e.markType = type;
                        e.markIndex = marks.get(type).size();
                        marks.get(type).add(k);
                    }
            }
        }

        private static void set(Ev e, int type, int param) {
            e.type = type;
            e.param = param;
        }

        private static byte[] ascii(String s) { return s.getBytes(StandardCharsets.US_ASCII); }

        /** Microseconds at a tick, through the file's tempo map. */
        double micros(double tick) {
            long[] r = tempoMap.get(0);
            for (long[] x : tempoMap) if (x[0] <= tick) r = x;
            return r[1] + (tick - r[0]) * r[2] / ppqn;
        }

        double tickAt(double micros) {
            long[] r = tempoMap.get(0);
            for (long[] x : tempoMap) if (x[1] <= micros) r = x;
            return r[0] + (micros - r[1]) * ppqn / r[2];
        }

        long bytes(double tick) { return (long) (micros(tick) * freq / 1e6) * bpf(); }

        long position(int mode) {
            return mode == BASS_POS_MIDI_TICK ? (long) Math.floor(pos + 1e-9) : mode == 0 ? bytes(pos) : failLong(BASS_ERROR_NOTAVAIL);
        }

        long length(int mode) {
            return mode == BASS_POS_MIDI_TICK ? lenTicks : mode == 0 ? bytes(lenTicks) : failLong(BASS_ERROR_NOTAVAIL);
        }

        /** Moves the cursor: silences the synth, then chases every non-note event before the target. */
        boolean seek(long p, int mode) {
            if (mode != 0 && mode != BASS_POS_MIDI_TICK) return err(BASS_ERROR_NOTAVAIL);
            double tick = mode == 0 ? tickAt(p / bpf() * 1e6 / freq) : p;
            if (tick < 0 || tick > lenTicks) return err(BASS_ERROR_POSITION);
            for (int ch = 0; ch < 16; ch++) {
                rcv.send(msg(0xB0, ch, 120, 0), stamp()); // all sound off
                rcv.send(msg(0xB0, ch, 121, 0), stamp()); // reset controllers
                Arrays.fill(sounding[ch], -1);
                for (int[] cc : new int[][]{{7, 100}, {0, 0}, {32, 0}}) send(msg(0xB0, ch, cc[0], cc[1]));
                send(msg(0xC0, ch, 0, 0));
            }
            tempo = 500000;
            for (evIdx = 0; evIdx < evs.size() && evs.get(evIdx).tick < tick; evIdx++) {
                Ev e = evs.get(evIdx);
                if (e.type == MIDI_EVENT_TEMPO) tempo = e.param;
                else if (e.msg instanceof SysexMessage) rcv.send(e.msg, stamp());
                else if (e.msg instanceof ShortMessage && e.type != MIDI_EVENT_NOTE && ((ShortMessage) e.msg).getCommand() != 0xA0)
                    send((ShortMessage) e.msg);
            }
            pos = tick;
            tickDone = (long) Math.ceil(tick) - 1;
            decayLeft = freq;
            ended = false;
            return true;
        }

        /** Synthesizer time (µs) of the frame being rendered. */
        long stamp() { return (long) ((synthFrames + blockOff) * 1e6 / freq); }

        static ShortMessage msg(int cmd, int ch, int d1, int d2) {
            try {
                return new ShortMessage(cmd, ch, d1, d2);
            } catch (InvalidMidiDataException e) {
                throw new IllegalArgumentException(e);
            }
        }

        /** Sends a channel message, applying the transposition and the channel mix level (through CC7). */
        void send(ShortMessage m) {
            int cmd = m.getCommand(), ch = m.getChannel(), d1 = m.getData1(), d2 = m.getData2();
            if (cmd == ShortMessage.NOTE_ON && d2 > 0) {
                int key = ch == 9 ? d1 : d1 + transpose[ch];
                if (key < 0 || key > 127) return;
                m = msg(cmd, ch, sounding[ch][d1] = key, d2);
            } else if (cmd == ShortMessage.NOTE_ON || cmd == ShortMessage.NOTE_OFF) {
                int key = sounding[ch][d1];
                if (key < 0) return;
                sounding[ch][d1] = -1;
                m = msg(cmd, ch, key, d2);
            } else if (cmd == ShortMessage.CONTROL_CHANGE && d1 == 7) {
                m = msg(cmd, ch, 7, Math.min(127, (cc7[ch] = d2) * level[ch] / 100));
            } else if (cmd == ShortMessage.CONTROL_CHANGE && d1 == 0) msb[ch] = d2;
            else if (cmd == ShortMessage.CONTROL_CHANGE && d1 == 32) lsb[ch] = d2;
            else if (cmd == ShortMessage.PROGRAM_CHANGE) prog[ch] = d1;
            rcv.send(m, stamp());
        }

        void dispatch(Ev e, List<Runnable> later) {
            if (e.msg instanceof ShortMessage) send((ShortMessage) e.msg);
            else if (e.msg instanceof SysexMessage) rcv.send(e.msg, stamp());
            if (e.type == MIDI_EVENT_TEMPO) tempo = e.param;
            if (e.type != 0) fire(BASS_SYNC_MIDI_EVENT, e.type, (e.param & 0xffff) | e.chan << 16, later);
            if (e.markType >= 0) fire(BASS_SYNC_MIDI_MARK, e.markType, e.markIndex, later);
        }

        /** Feeds the events (and fires their syncs) at their frame, then reads the frames from the synth. */
        int render(float[] buf, int n, List<Runnable> later) {
            int done = 0;
            boolean atEnd = false;
            while (done < n) {
                blockOff = done;
                long t = (long) Math.floor(pos + 1e-9);
                while (evIdx < evs.size() && evs.get(evIdx).tick <= t) dispatch(evs.get(evIdx++), later);
                long next = evIdx < evs.size() ? evs.get(evIdx).tick : lenTicks;
                for (Sync s : syncs)
                    if ((s.type & 0xffffff) == BASS_SYNC_MIDI_TICK && s.param > tickDone && s.param <= t) fire(s, 0, later);
                for (Sync s : syncs) if ((s.type & 0xffffff) == BASS_SYNC_MIDI_TICK && s.param > t) next = Math.min(next, s.param);
                tickDone = Math.max(tickDone, t);
                atEnd = evIdx >= evs.size() && pos >= lenTicks;
                if (atEnd) break;
                double framesPerTick = freq * (tempo / 1e6) / ppqn;
                int step = (int) Math.max(1, Math.min(n - done, Math.ceil((next - pos) * framesPerTick)));
                pos = Math.min(pos + step / framesPerTick, lenTicks);
                done += step;
            }
            int tail = done;
            if (atEnd && (flags & BASS_MIDI_DECAYEND) != 0) { // let the sound decay (up to 1 s, until silent)
                int d = Math.min(n - done, decayLeft);
                decayLeft -= d;
                done += d;
            }
            blockOff = 0;
            byte[] raw = new byte[done * 8];
            try {
                for (int k, got = 0; got < raw.length && (k = pcm.read(raw, got, raw.length - got)) > 0; ) got += k;
            } catch (IOException ignored) {
                // the synthesizer stream does not fail; a short read leaves silence
            }
            synthFrames += done;
            ByteBuffer st = ByteBuffer.wrap(raw).order(ByteOrder.LITTLE_ENDIAN);
            float peak = 0, gain = fonts.length > 0 && lookup(fonts[0], Font.class) != null ? lookup(fonts[0], Font.class).volume : 1;
            for (int i = 0; i < done; i++) {
                float l = st.getFloat(8 * i) * gain, r = st.getFloat(8 * i + 4) * gain;
                if (chans == 1) buf[i] = (l + r) / 2;
                else {
                    buf[2 * i] = l;
                    buf[2 * i + 1] = r;
                }
                if (i >= tail) peak = Math.max(peak, Math.abs(l) + Math.abs(r));
            }
            if (done > tail && peak < 1e-4f) decayLeft = 0;
            return done;
        }

        void free() { synth.close(); }
    }

    private static MidiChan midi(int handle) { return lookup(handle, MidiChan.class); }

    private static Font font(int handle) { return lookup(handle, Font.class); }

    /** The bytes of a memory buffer, from 0 to its limit. */
    private static byte[] bytes(ByteBuffer buffer) {
        byte[] data = new byte[buffer.limit()];
        buffer.duplicate().position(0).get(data);
        return data;
    }

    // ---- streams -----------------------------------------------------------------------------------

    public static int BASS_MIDI_StreamCreateFile(String file, long offset, long length, int flags, int freq) {
        synchronized (LOCK) {
            try {
                return create(Files.readAllBytes(new File(file).toPath()), offset, length, flags, freq);
            } catch (IOException e) {
                return fail(initialized ? BASS_ERROR_FILEOPEN : BASS_ERROR_INIT);
            }
        }
    }

    public static int BASS_MIDI_StreamCreateFile(ByteBuffer file, long offset, long length, int flags, int freq) {
        synchronized (LOCK) {
            return create(bytes(file), offset, length, flags, freq);
        }
    }

    private static int create(byte[] data, long offset, long length, int flags, int freq) {
        if (!initialized) return fail(BASS_ERROR_INIT);
        if (offset < 0 || offset > data.length) return fail(BASS_ERROR_ILLPARAM);
        int len = length <= 0 ? data.length - (int) offset : (int) Math.min(length, data.length - offset);
        Sequence seq;
        try {
            seq = MidiSystem.getSequence(new ByteArrayInputStream(data, (int) offset, len));
        } catch (InvalidMidiDataException | IOException e) {
            return fail(BASS_ERROR_FILEFORM);
        }
        try {
            return add(new MidiChan(seq, flags, freq));
        } catch (Exception e) {
            return fail(BASS_ERROR_NOTAVAIL); // no synthesizer (see the --add-exports note at the top)
        }
    }

    /** Applies an event now, at the current render position (the tempo until the file's next tempo event). */
    public static boolean BASS_MIDI_StreamEvent(int handle, int chan, int event, int param) {
        synchronized (LOCK) {
            MidiChan c = midi(handle);
            if (c == null) return false;
            if (chan < 0 || chan > 15 || (event == MIDI_EVENT_TEMPO && param <= 0)) return err(BASS_ERROR_ILLPARAM);
            // Only notes, program, bank, tempo, mix level and transpose are applied in this stub.
            // BASSMIDI also applies other events, such as volume, pan and pitch bend, which fail
            // here with BASS_ERROR_ILLTYPE.
            if (event == MIDI_EVENT_NOTE) c.send(MidiChan.msg(ShortMessage.NOTE_ON, chan, param & 0x7f, (param >> 8) & 0x7f));
            else if (event == MIDI_EVENT_PROGRAM) c.send(MidiChan.msg(ShortMessage.PROGRAM_CHANGE, chan, param & 0x7f, 0));
            else if (event == MIDI_EVENT_BANK || event == MIDI_EVENT_BANK_LSB)
                c.send(MidiChan.msg(ShortMessage.CONTROL_CHANGE, chan, event == MIDI_EVENT_BANK ? 0 : 32, param & 0x7f));
            else if (event == MIDI_EVENT_TEMPO) c.tempo = param;
            else if (event == MIDI_EVENT_MIXLEVEL) { // percent; applied by scaling the channel's volume controller
                c.level[chan] = Math.max(0, param);
                c.send(MidiChan.msg(ShortMessage.CONTROL_CHANGE, chan, 7, c.cc7[chan]));
            } else if (event == MIDI_EVENT_TRANSPOSE) c.transpose[chan] = param - 100; // semitones + 100; drums stay
            else return err(BASS_ERROR_ILLTYPE);
            return ok();
        }
    }

    /** The current value of an event; only the tempo (microseconds per quarter note) is kept. */
    public static int BASS_MIDI_StreamGetEvent(int handle, int chan, int event) {
        synchronized (LOCK) {
            MidiChan c = midi(handle);
            if (c == null) return -1;
            // Only mix level and tempo are returned in this stub, whereas BASSMIDI also gives the
            // current value of many other event types, such as volume or pan.
            if (event == MIDI_EVENT_MIXLEVEL && chan >= 0 && chan < 16) return ok(c.level[chan]);
            return event == MIDI_EVENT_TEMPO ? ok(c.tempo) : (int) failLong(BASS_ERROR_ILLTYPE);
        }
    }

    /** Events of a type (filter, 0 = all) in a track (-1 = all); with events null, just the count. */
    public static int BASS_MIDI_StreamGetEvents(int handle, int track, int filter, BASS_MIDI_EVENT[] events) {
        synchronized (LOCK) {
            MidiChan c = midi(handle);
            if (c == null) return -1;
            int count = 0;
            for (Ev e : c.evs) {
                if (e.type == 0 || (filter != 0 && e.type != filter) || (track >= 0 && e.track != track)) continue;
                if (events != null && count >= events.length) break;
                if (events != null) {
                    BASS_MIDI_EVENT x = events[count] != null ? events[count] : (events[count] = new BASS_MIDI_EVENT());
                    x.event = e.type;
                    x.param = e.param;
                    x.chan = e.chan;
                    x.tick = (int) e.tick;
                }
                count++;
            }
            return ok(count);
        }
    }

    /**
     * Marks of a type (| BASS_MIDI_MARK_TICK for positions in ticks, else in bytes) in a track
     * (-1 = all), as {track, pos} plus the text; null if the stream or the type is wrong.
     */
    private static List<Object[]> marks(int handle, int track, int type) {
        MidiChan c = midi(handle);
        if (c == null) return null;
        if ((type & 0xffff) >= c.marks.size()) {
            err(BASS_ERROR_ILLTYPE);
            return null;
        }
        List<Object[]> r = new ArrayList<>();
        for (Mark m : c.marks.get(type & 0xffff))
            if (track < 0 || m.track == track)
                r.add(new Object[]{m.track, (int) ((type & BASS_MIDI_MARK_TICK) != 0 ? m.tick : c.bytes(m.tick)), m.text.clone()});
        ok();
        return r;
    }

    public static int BASS_MIDI_StreamGetMarks(int handle, int track, int type, BASS_MIDI_MARK[] marks) {
        synchronized (LOCK) {
            List<Object[]> l = marks(handle, track, type);
            for (int i = 0; l != null && marks != null && i < Math.min(l.size(), marks.length); i++) {
                BASS_MIDI_MARK x = marks[i] != null ? marks[i] : (marks[i] = new BASS_MIDI_MARK());
                x.track = (int) l.get(i)[0];
                x.pos = (int) l.get(i)[1];
                x.text = new String((byte[]) l.get(i)[2], StandardCharsets.ISO_8859_1);
            }
            return l == null ? -1 : l.size();
        }
    }

    public static int BASS_MIDI_StreamGetMarks(int handle, int track, int type, BASS_MIDI_MARKB[] marks) {
        synchronized (LOCK) {
            List<Object[]> l = marks(handle, track, type);
            for (int i = 0; l != null && marks != null && i < Math.min(l.size(), marks.length); i++)
                fill(marks[i] != null ? marks[i] : (marks[i] = new BASS_MIDI_MARKB()), l.get(i));
            return l == null ? -1 : l.size();
        }
    }

    public static boolean BASS_MIDI_StreamGetMark(int handle, int type, int index, BASS_MIDI_MARKB mark) {
        synchronized (LOCK) {
            List<Object[]> l = marks(handle, -1, type);
            if (l == null) return false;
            if (index < 0 || index >= l.size()) return err(BASS_ERROR_ILLPARAM);
            fill(mark, l.get(index));
            return true;
        }
    }

    private static void fill(BASS_MIDI_MARKB x, Object[] m) {
        x.track = (int) m[0];
        x.pos = (int) m[1];
        x.text = (byte[]) m[2];
    }

    // ---- soundfonts (javax.sound.midi Soundbank: SF2 and DLS) ------------------------------------------

    public static int BASS_MIDI_FontInit(String file, int flags) {
        synchronized (LOCK) {
            try {
                // The flags are ignored in this stub, whereas BASSMIDI uses them for font loading
                // options such as memory mapping.
                return font(Files.readAllBytes(new File(file).toPath()));
            } catch (IOException e) {
                return fail(BASS_ERROR_FILEOPEN);
            }
        }
    }

    public static int BASS_MIDI_FontInit(ByteBuffer file, int flags) {
        synchronized (LOCK) {
            return font(bytes(file));
        }
    }

    private static int font(byte[] data) {
        Font f = new Font();
        try {
            f.bank = MidiSystem.getSoundbank(new ByteArrayInputStream(data));
        } catch (InvalidMidiDataException | IOException e) {
            return fail(BASS_ERROR_FILEFORM);
        }
        f.size = data.length;
        return register(f);
    }

    public static boolean BASS_MIDI_FontFree(int handle) {
        synchronized (LOCK) {
            return remove(handle, Font.class);
        }
    }

    /** samsize is the size of the font data; samtype 0 = plain PCM samples. */
    public static boolean BASS_MIDI_FontGetInfo(int handle, BASS_MIDI_FONTINFO info) {
        synchronized (LOCK) {
            Font f = font(handle);
            if (f == null) return false;
            info.name = f.bank.getName();
            info.copyright = f.bank.getVendor();
            info.comment = f.bank.getDescription();
            info.presets = f.bank.getInstruments().length;
            info.samsize = f.size;
            info.samtype = 0;
            return ok();
        }
    }

    /** Each entry is preset | bank << 16, drum kits in bank 128. */
    public static boolean BASS_MIDI_FontGetPresets(int handle, int[] presets) {
        synchronized (LOCK) {
            Font f = font(handle);
            if (f == null) return false;
            Instrument[] all = f.bank.getInstruments();
            for (int i = 0; i < Math.min(all.length, presets.length); i++)
                presets[i] = all[i].getPatch().getProgram() | bankOf(all[i].getPatch()) << 16;
            return ok();
        }
    }

    public static String BASS_MIDI_FontGetPreset(int handle, int preset, int bank) {
        synchronized (LOCK) {
            Font f = font(handle);
            if (f == null) return null;
            for (Instrument i : f.bank.getInstruments())
                if (i.getPatch().getProgram() == preset && bankOf(i.getPatch()) == bank) {
                    ok();
                    return i.getName();
                }
            err(BASS_ERROR_NOTAVAIL);
            return null;
        }
    }

    /** Gervill has no per-font gain: the volume of a stream's first font scales that stream's output. */
    public static boolean BASS_MIDI_FontSetVolume(int handle, float volume) {
        synchronized (LOCK) {
            Font f = font(handle);
            if (f != null) f.volume = Math.max(0, volume);
            return f != null && ok();
        }
    }

    /** The soundbank keeps its samples in memory: nothing to compact or preload. */
    public static boolean BASS_MIDI_FontCompact(int handle) {
        synchronized (LOCK) {
            return (handle == 0 || font(handle) != null) && ok();
        }
    }

    public static boolean BASS_MIDI_StreamLoadSamples(int handle) {
        synchronized (LOCK) {
            // Nothing is loaded in this stub, which only checks the handle, whereas BASSMIDI loads
            // the samples that the stream's fonts need for its file.
            return midi(handle) != null && ok();
        }
    }

    /** Only "all presets" entries (preset -1) are supported, as the project uses; bank is a bank offset. */
    public static boolean BASS_MIDI_StreamSetFonts(int handle, BASS_MIDI_FONT[] fonts, int count) {
        BASS_MIDI_FONTEX[] ex = new BASS_MIDI_FONTEX[Math.min(count, fonts.length)];
        for (int i = 0; i < ex.length; i++) {
            if (fonts[i].preset != -1) return err(BASS_ERROR_ILLPARAM);
            ex[i] = new BASS_MIDI_FONTEX();
            ex[i].font = fonts[i].font;
            ex[i].spreset = ex[i].sbank = ex[i].dpreset = -1;
            ex[i].dbank = fonts[i].bank;
        }
        return BASS_MIDI_StreamSetFonts(handle, ex, ex.length);
    }

    /**
     * Replaces the synthesizer's instruments. spreset/sbank -1 select all; dpreset -1 keeps the
     * preset number; with sbank -1, dbank is a bank offset. Earlier entries take priority.
     */
    public static boolean BASS_MIDI_StreamSetFonts(int handle, BASS_MIDI_FONTEX[] fonts, int count) {
        synchronized (LOCK) {
            MidiChan c = midi(handle);
            if (c == null) return false;
            count = Math.min(count, fonts.length);
            for (int i = 0; i < count; i++) if (font(fonts[i].font) == null) return false;
            for (Instrument i : c.synth.getLoadedInstruments()) c.synth.unloadInstrument(i);
            try {
                for (int k = count - 1; k >= 0; k--) { // load the first entry last, so it wins
                    BASS_MIDI_FONTEX x = fonts[k];
                    for (Instrument i : font(x.font).bank.getInstruments()) {
                        int p = i.getPatch().getProgram(), b = bankOf(i.getPatch());
                        if ((x.spreset != -1 && p != x.spreset) || (x.sbank != -1 && b != x.sbank)) continue;
                        int tp = x.dpreset == -1 ? p : x.dpreset, tb = x.sbank != -1 ? x.dbank : b == 128 ? 128 : b + x.dbank;
                        c.synth.loadInstrument(tp == p && tb == b && x.dbanklsb == 0 ? i : mapped(i, tb, x.dbanklsb, tp));
                    }
                }
            } catch (ReflectiveOperationException e) {
                return err(BASS_ERROR_NOTAVAIL);
            }
            c.fonts = new int[count];
            for (int i = 0; i < count; i++) c.fonts[i] = fonts[i].font;
            for (int ch = 0; ch < 16; ch++) { // let the channels pick up the new instruments
                c.send(MidiChan.msg(ShortMessage.CONTROL_CHANGE, ch, 0, c.msb[ch]));
                c.send(MidiChan.msg(ShortMessage.CONTROL_CHANGE, ch, 32, c.lsb[ch]));
                c.send(MidiChan.msg(ShortMessage.PROGRAM_CHANGE, ch, c.prog[ch], 0));
            }
            return ok();
        }
    }

    /** Gervill patches: drum kits are flagged as percussion, melodic banks are stored as bank << 7. */
    static int bankOf(Patch p) {
        try {
            if ((Boolean) p.getClass().getMethod("isPercussion").invoke(p)) return 128;
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            // a plain javax.sound.midi.Patch has no percussion flag
        }
        return p.getBank() >> 7;
    }

    /** The instrument made to answer at another bank/preset (Gervill's mapped instrument). */
    private static Instrument mapped(Instrument i, int bank, int lsb, int preset) throws ReflectiveOperationException {
        Patch p = (Patch) Class.forName("com.sun.media.sound.ModelPatch").getConstructor(int.class, int.class, boolean.class)
                .newInstance(bank == 128 ? 0 : bank << 7 | lsb, preset, bank == 128);
        return (Instrument) Class.forName("com.sun.media.sound.ModelMappedInstrument")
                .getConstructor(Class.forName("com.sun.media.sound.ModelInstrument"), Patch.class).newInstance(i, p);
    }
}
