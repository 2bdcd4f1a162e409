/*
 * Loads a SoundFont through BASSMIDI from a file or from a memory buffer. The font info and the
 * preset list are read once when the font is loaded and kept afterwards. release frees the native
 * font and zeroes the id, which turns isLoaded false and makes setVolume a no-op, while the cached
 * info and presets stay readable. PresetInfo maps a bank and preset to a MidiProgram by trying GM
 * first, then GS, then XG.
 */
package it.selvitia.midi.play;

import android.util.Log;

import com.un4seen.bass.BASS;
import com.un4seen.bass.BASSMIDI;

import app.DebugFlags;
import app.Stopwatch;

import it.selvitia.midi.bass.BassMidi;
import it.selvitia.midi.midiprogram.MidiProgram;
import it.selvitia.midi.midiprogram.MidiSystem;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class SoundFont {

    public static final MidiProgram DEFAULT_PROGRAM = MidiProgram.gmPrograms[0];

    public static class PresetInfo {

        public MidiProgram toMidiProgram() {

            // A bank of 128 or above is taken as drums. For example, bank 128 with preset 0 gives
            // drum, msb 0, lsb 0, while bank 5 with preset 10 gives msb 5, lsb 10.
            boolean drum = bank >= 128;
            byte msb = (byte) (drum ? (bank - 128) : bank);
            byte lsb = (byte) preset;

            MidiProgram midiProgram = MidiProgram.find(MidiSystem.GM, drum, msb, (byte) 0, lsb);

            // if GM not found...
            if (midiProgram == null) {

                // then default to GS
                midiProgram = MidiProgram.find(MidiSystem.GS, drum, drum ? (byte) 120 : msb, (byte) 0, lsb);

                // if not found...
                if (midiProgram == null) {

                    // then default to XG
                    midiProgram = MidiProgram.find(MidiSystem.XG, drum, drum ? (byte) 127 : 0, (byte) (drum ? 0 : msb), lsb);
                }
            }

            // This can be null when none of the three systems has a matching program.
            return midiProgram;
        }

        public final short bank;
        public final short preset;
        public final String name;

        private PresetInfo(short bank, short preset, String name) {
            this.bank = bank;
            this.preset = preset;
            this.name = name;
        }

    }

    private File file;
    private int id;

    private BASSMIDI.BASS_MIDI_FONTINFO fontInfo;

    private List<PresetInfo> presets;

    private void loadPresets() {

        fontInfo = new BASSMIDI.BASS_MIDI_FONTINFO();
        BassMidi.fontGetInfo(id, fontInfo);

        presets = new ArrayList<>(fontInfo.presets);

        int[] pp = new int[fontInfo.presets];
        BassMidi.fontGetPresets(id, pp);

        for (int i = 0; i < fontInfo.presets; i++) {

            // Each packed int holds the preset in its low 16 bits and the bank in its high 16
            // bits. For example, 0x00800000 gives bank 128, preset 0.
            int preset = BASS.Utils.LOWORD(pp[i]);
            int bank = BASS.Utils.HIWORD(pp[i]);

            String name = BassMidi.fontGetPreset(id, preset, bank);

            presets.add(new PresetInfo((short) bank, (short) preset, name));
        }
    }

    public SoundFont(ByteBuffer data) throws SoundException {

        Stopwatch watch = new Stopwatch("SoundFont", "SoundFont memory load");
        watch.start();

        // open synth soundfont
        id = BassMidi.fontInitFromBuffer(data, 0);

        // fail if not loaded
        if (id == 0) {
            throw new SoundException("Can't load SoundFont file from memory");
        }

        loadPresets();

        watch.stop();

        // A font loaded from memory has no file, so getFile and toString show null for it.
        file = null;

        if (DebugFlags.DEBUG) {
            Log.d("SoundFont", "SoundFont successfully opened from memory (id=" + id + ")");
        }
    }


    public SoundFont(File file) throws SoundException {

        Stopwatch watch = new Stopwatch("SoundFont", "SoundFont file load");
        watch.start();

        // open synth soundfont
        id = BassMidi.fontInit(file.getPath(), 0);

        // fail if not loaded
        if (id == 0) {
            throw new SoundException("Can't load SoundFont file " + file);
        }

        loadPresets();

        watch.stop();

        this.file = file;

        if (DebugFlags.DEBUG) {
            Log.d("SoundFont", "SoundFont file " + file + " successfully opened (id=" + id + ")");
        }
    }

    public void release() {

        if (DebugFlags.DEBUG) {
            Log.d("SoundFont", "Releasing SoundFont file " + file + "" + id + ")");
        }

        // The zero check lets release be called more than once while freeing the font only once.
        if (id != 0) {
            BassMidi.fontFree(id);
            id = 0;
        }
    }

    public String getComment() {
        return fontInfo.comment;
    }

    public String getCopyright() {
        return fontInfo.copyright;
    }

    public File getFile() {
        return file;
    }

    public String getName() {
        return fontInfo.name;
    }

    public List<PresetInfo> getPresets() {
        return presets;
    }

    public int getSampleSize() {
        return fontInfo.samsize;
    }

    public int getId() {
        return id;
    }

    public boolean isFloat() {
        // Any nonzero sample type counts as float.
        return fontInfo.samtype != 0;
    }

    public boolean isLoaded() {
        return id != 0;
    }

    public boolean isSingleSample() {
        // This needs exactly one preset together with a sample size of 0.
        return presets.size() == 1 && fontInfo.samsize == 0;
    }

    @Override
    public String toString() {
        return "SoundFont{"
                + "soundFontFile=" + file
                + ", soundFontId=" + id
                + '}';
    }

    public void setVolume(int value) {

        if (!isLoaded())
            return;

        // The percentage is scaled to a factor: 100 becomes 1.0 and 50 becomes 0.5.
        BassMidi.fontSetVolume(id, value / 100f);
    }
}
