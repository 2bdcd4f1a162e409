/*
 * Thin static pass-throughs to the native BASSMIDI API for MIDI streams and soundfonts. Every
 * method follows one pattern: when DebugFlags.DEBUG is set it writes a verbose log line under the
 * tag XBASSMIDI naming the native call and its arguments, then makes the call, logs the result,
 * and returns that result unchanged. No state is kept between calls and nothing is validated or
 * translated, so call order and handling of failure results stay with the caller. DebugFlags.DEBUG
 * is read separately before and after the call, so both lines appear only when it holds at both
 * reads.
 */
package it.selvitia.midi.bass;

import android.util.Log;

import com.un4seen.bass.BASSMIDI;

import app.DebugFlags;

import java.nio.ByteBuffer;

// Wrappers around BASSMIDI calls that log arguments and results when debugging is enabled
public class BassMidi {
    /**
     * Opens a MIDI file by path as a stream; offset, length, flags and freq reach the native call
     * exactly as given, and the returned handle is passed back without any check.
     */
    public static int createFile(String file, long offset, long length, int flags, int freq) {
        if (DebugFlags.DEBUG)
            Log.v("XBASSMIDI", "BASS_MIDI_StreamCreateFile() called with: file = [" + file + "], offset = [" + offset + "], length = [" + length + "], flags = [" + flags + "], freq = [" + freq + "]");

        // The result is held in a local before logging so the second log line reports exactly the
        // value the caller receives.
        int res = BASSMIDI.BASS_MIDI_StreamCreateFile(file, offset, length, flags, freq);

        if (DebugFlags.DEBUG)
            Log.v("XBASSMIDI", "BASS_MIDI_StreamCreateFile() returned: " + res);

        return res;
    }

    /**
     * Queries one event type on one channel of a stream; the int comes straight from the native
     * call with no interpretation.
     */
    public static int getEvent(int handle, int chan, int event) {
        if (DebugFlags.DEBUG)
            Log.v("XBASSMIDI", "BASS_MIDI_StreamGetEvent() called with: handle = [" + handle + "], chan = [" + chan + "], event = [" + event + "]");

        int res = BASSMIDI.BASS_MIDI_StreamGetEvent(handle, chan, event);

        if (DebugFlags.DEBUG)
            Log.v("XBASSMIDI", "BASS_MIDI_StreamGetEvent() returned: " + res);

        return res;
    }

    /**
     * Returns the native success flag as is, so a false result must be handled by the caller.
     */
    public static boolean loadSamples(int handle) {
        if (DebugFlags.DEBUG)
            Log.v("XBASSMIDI", "BASS_MIDI_StreamLoadSamples() called with: handle = [" + handle + "]");

        boolean res = BASSMIDI.BASS_MIDI_StreamLoadSamples(handle);

        if (DebugFlags.DEBUG)
            Log.v("XBASSMIDI", "BASS_MIDI_StreamLoadSamples() returned: " + res);

        return res;
    }

    /**
     * In-memory counterpart of createFile: the ByteBuffer overload of the native call is picked by
     * the argument's static type. Its log lines carry the same call name as createFile, so the two
     * differ in the log only by the file argument, which a ByteBuffer prints as position, limit
     * and capacity rather than contents.
     */
    public static int createFileFromBuffer(ByteBuffer file, long offset, long length, int flags, int freq) {
        if (DebugFlags.DEBUG)
            Log.v("XBASSMIDI", "BASS_MIDI_StreamCreateFile() called with: file = [" + file + "], offset = [" + offset + "], length = [" + length + "], flags = [" + flags + "], freq = [" + freq + "]");

        int res = BASSMIDI.BASS_MIDI_StreamCreateFile(file, offset, length, flags, freq);

        if (DebugFlags.DEBUG)
            Log.v("XBASSMIDI", "BASS_MIDI_StreamCreateFile() returned: " + res);

        return res;
    }

    /**
     * Takes a handle such as one returned by fontInit or fontInitFromBuffer and returns the native
     * success flag unchanged.
     */
    public static boolean fontFree(int handle) {
        if (DebugFlags.DEBUG)
            Log.v("XBASSMIDI", "BASS_MIDI_FontFree() called with: handle = [" + handle + "]");

        boolean res = BASSMIDI.BASS_MIDI_FontFree(handle);

        if (DebugFlags.DEBUG)
            Log.v("XBASSMIDI", "BASS_MIDI_FontFree() returned: " + res);

        return res;
    }

    /**
     * The mark object is filled by the native call, but it is logged before the call, so the log
     * shows it as passed in, not as filled.
     */
    public static boolean getMark(int handle, int type, int index, BASSMIDI.BASS_MIDI_MARKB mark) {
        if (DebugFlags.DEBUG)
            Log.v("XBASSMIDI", "BASS_MIDI_StreamGetMark() called with: handle = [" + handle + "], type = [" + type + "], index = [" + index + "], mark = [" + mark + "]");

        boolean res = BASSMIDI.BASS_MIDI_StreamGetMark(handle, type, index, mark);

        if (DebugFlags.DEBUG)
            Log.v("XBASSMIDI", "BASS_MIDI_StreamGetMark() returned: " + res);

        return res;
    }

    /**
     * Array arguments are logged with Java's default array toString, which prints type and
     * identity hash, not the entries or the length.
     */
    public static int getMarks(int handle, int track, int type, BASSMIDI.BASS_MIDI_MARK[] marks) {
        if (DebugFlags.DEBUG)
            Log.v("XBASSMIDI", "BASS_MIDI_StreamGetMarks() called with: handle = [" + handle + "], track = [" + track + "], type = [" + type + "], marks = [" + marks + "]");

        int res = BASSMIDI.BASS_MIDI_StreamGetMarks(handle, track, type, marks);

        if (DebugFlags.DEBUG)
            Log.v("XBASSMIDI", "BASS_MIDI_StreamGetMarks() returned: " + res);

        return res;
    }

    /**
     * Same native name as getMarks, but the BASS_MIDI_MARKB[] overload is chosen; log lines from
     * the two differ only in the array's type prefix.
     */
    public static int getMarksB(int handle, int track, int type, BASSMIDI.BASS_MIDI_MARKB[] marks) {
        if (DebugFlags.DEBUG)
            Log.v("XBASSMIDI", "BASS_MIDI_StreamGetMarks() called with: handle = [" + handle + "], track = [" + track + "], type = [" + type + "], marks = [" + marks + "]");

        int res = BASSMIDI.BASS_MIDI_StreamGetMarks(handle, track, type, marks);

        if (DebugFlags.DEBUG)
            Log.v("XBASSMIDI", "BASS_MIDI_StreamGetMarks() returned: " + res);

        return res;
    }

    /**
     * count is forwarded independently of fonts.length; nothing here checks that the two agree.
     */
    public static boolean setFonts(int handle, BASSMIDI.BASS_MIDI_FONT[] fonts, int count) {
        if (DebugFlags.DEBUG)
            Log.v("XBASSMIDI", "BASS_MIDI_StreamSetFonts() called with: handle = [" + handle + "], fonts = [" + fonts + "], count = [" + count + "]");

        boolean res = BASSMIDI.BASS_MIDI_StreamSetFonts(handle, fonts, count);

        if (DebugFlags.DEBUG)
            Log.v("XBASSMIDI", "BASS_MIDI_StreamSetFonts() returned: " + res);

        return res;
    }

    /**
     * Uses the BASS_MIDI_FONTEX[] overload of the same native call as setFonts and logs under the
     * same name, with count again forwarded unchecked.
     */
    public static boolean setFontsEx(int handle, BASSMIDI.BASS_MIDI_FONTEX[] fonts, int count) {
        if (DebugFlags.DEBUG)
            Log.v("XBASSMIDI", "BASS_MIDI_StreamSetFonts() called with: handle = [" + handle + "], fonts = [" + fonts + "], count = [" + count + "]");

        boolean res = BASSMIDI.BASS_MIDI_StreamSetFonts(handle, fonts, count);

        if (DebugFlags.DEBUG)
            Log.v("XBASSMIDI", "BASS_MIDI_StreamSetFonts() returned: " + res);

        return res;
    }

    /**
     * Sends one event with its parameter to a channel of the stream; the boolean result is the
     * native call's own.
     */
    public static boolean streamEvent(int handle, int chan, int event, int param) {
        if (DebugFlags.DEBUG)
            Log.v("XBASSMIDI", "BASS_MIDI_StreamEvent() called with: handle = [" + handle + "], chan = [" + chan + "], event = [" + event + "], param = [" + param + "]");

        boolean res = BASSMIDI.BASS_MIDI_StreamEvent(handle, chan, event, param);

        if (DebugFlags.DEBUG)
            Log.v("XBASSMIDI", "BASS_MIDI_StreamEvent() returned: " + res);

        return res;
    }

    /**
     * The events array is filled by the native call; only its identity, not its contents, reaches
     * the log.
     */
    public static int getEvents(int handle, int track, int filter, BASSMIDI.BASS_MIDI_EVENT[] events) {
        if (DebugFlags.DEBUG)
            Log.v("XBASSMIDI", "BASS_MIDI_StreamGetEvents() called with: handle = [" + handle + "], track = [" + track + "], filter = [" + filter + "], events = [" + events + "]");

        int res = BASSMIDI.BASS_MIDI_StreamGetEvents(handle, track, filter, events);

        if (DebugFlags.DEBUG)
            Log.v("XBASSMIDI", "BASS_MIDI_StreamGetEvents() returned: " + res);

        return res;
    }

    /**
     * Loads a soundfont by path; the returned font handle is what fontFree, fontGetInfo and the
     * other font methods here take.
     */
    public static int fontInit(String file, int flags) {
        if (DebugFlags.DEBUG)
            Log.v("XBASSMIDI", "BASS_MIDI_FontInit() called with: file = [" + file + "], flags = [" + flags + "]");

        int res = BASSMIDI.BASS_MIDI_FontInit(file, flags);

        if (DebugFlags.DEBUG)
            Log.v("XBASSMIDI", "BASS_MIDI_FontInit() returned: " + res);

        return res;
    }

    /**
     * ByteBuffer overload of fontInit, logged under the same call name, so only the printed file
     * argument tells the two apart.
     */
    public static int fontInitFromBuffer(ByteBuffer file, int flags) {
        if (DebugFlags.DEBUG)
            Log.v("XBASSMIDI", "BASS_MIDI_FontInit() called with: file = [" + file + "], flags = [" + flags + "]");

        int res = BASSMIDI.BASS_MIDI_FontInit(file, flags);

        if (DebugFlags.DEBUG)
            Log.v("XBASSMIDI", "BASS_MIDI_FontInit() returned: " + res);

        return res;
    }

    /**
     * info is an out-parameter and is logged before the native call fills it.
     */
    public static boolean fontGetInfo(int handle, BASSMIDI.BASS_MIDI_FONTINFO info) {
        if (DebugFlags.DEBUG)
            Log.v("XBASSMIDI", "BASS_MIDI_FontGetInfo() called with: handle = [" + handle + "], info = [" + info + "]");

        boolean res = BASSMIDI.BASS_MIDI_FontGetInfo(handle, info);

        if (DebugFlags.DEBUG)
            Log.v("XBASSMIDI", "BASS_MIDI_FontGetInfo() returned: " + res);

        return res;
    }

    /**
     * presets is filled by the native call; its log shows array identity only.
     */
    public static boolean fontGetPresets(int handle, int[] presets) {
        if (DebugFlags.DEBUG)
            Log.v("XBASSMIDI", "BASS_MIDI_FontGetPresets() called with: handle = [" + handle + "], presets = [" + presets + "]");

        boolean res = BASSMIDI.BASS_MIDI_FontGetPresets(handle, presets);

        if (DebugFlags.DEBUG)
            Log.v("XBASSMIDI", "BASS_MIDI_FontGetPresets() returned: " + res);

        return res;
    }

    /**
     * The returned String is concatenated into the log, so a null result shows as the text null
     * rather than failing.
     */
    public static String fontGetPreset(int handle, int preset, int bank) {
        if (DebugFlags.DEBUG)
            Log.v("XBASSMIDI", "BASS_MIDI_FontGetPreset() called with: handle = [" + handle + "], preset = [" + preset + "], bank = [" + bank + "]");

        String res = BASSMIDI.BASS_MIDI_FontGetPreset(handle, preset, bank);

        if (DebugFlags.DEBUG)
            Log.v("XBASSMIDI", "BASS_MIDI_FontGetPreset() returned: " + res);

        return res;
    }

    /**
     * Returns the native success flag unchanged.
     */
    public static boolean fontCompact(int handle) {
        if (DebugFlags.DEBUG)
            Log.v("XBASSMIDI", "BASS_MIDI_FontCompact() called with: handle = [" + handle + "]");

        boolean res = BASSMIDI.BASS_MIDI_FontCompact(handle);

        if (DebugFlags.DEBUG)
            Log.v("XBASSMIDI", "BASS_MIDI_FontCompact() returned: " + res);

        return res;
    }

    /**
     * volume is passed through without range checks.
     */
    public static boolean fontSetVolume(int handle, float volume) {
        if (DebugFlags.DEBUG)
            Log.v("XBASSMIDI", "BASS_MIDI_FontSetVolume() called with: handle = [" + handle + "], volume = [" + volume + "]");

        boolean res = BASSMIDI.BASS_MIDI_FontSetVolume(handle, volume);

        if (DebugFlags.DEBUG)
            Log.v("XBASSMIDI", "BASS_MIDI_FontSetVolume() returned: " + res);

        return res;
    }
}
