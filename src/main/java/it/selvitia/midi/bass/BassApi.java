package it.selvitia.midi.bass;

import android.util.Log;

import com.un4seen.bass.BASS;

import app.DebugFlags;

import java.nio.ByteBuffer;

/**
 * Wrappers around the BASS library calls, logging each call and its result.
 */
public class BassApi {

    /**
     * Initialize the output device and setup playback parameters.
     *
     * @param device    the same of {@link BASS#BASS_Init(int, int, int)}
     * @param frequency the same
     * @param flags     the same
     * @return a boolean where true indicates success
     */
    public static boolean init(int device, int frequency, int flags) {
        // Each wrapper makes exactly one BASS call and returns its result unchanged, so
        // getErrorCode called right after it reports that call's error. The log strings are built
        // only when DebugFlags.DEBUG is set.
        if (DebugFlags.DEBUG)
            Log.v("XBASS", "BASS_Init() called with: device = [" + device + "], " +
                    "freq = [" + frequency + "], flags = [" + flags + "]");

        // BASS_Init fails if the device is already initialized, so free must run before init is
        // called again. A device of -1 selects the default device.
        boolean res = BASS.BASS_Init(device, frequency, flags);

        if (DebugFlags.DEBUG)
            Log.v("XBASS", "BASS_Init() returned: " + res);

        return res;
    }

    /**
     * Get the BASS version.
     */
    public static int getVersion() {
        // Unlike the other wrappers, this one logs on every call at debug level, whether or not
        // DebugFlags.DEBUG is set.
        Log.d("XBASS", "BASS_GetVersion() called");

        int res = BASS.BASS_GetVersion();

        Log.d("XBASS", "BASS_GetVersion() returned: " + res);

        return res;
    }

    /**
     * Get the current error code.
     *
     * @return the error code
     */
    public static int getErrorCode() {
        if (DebugFlags.DEBUG)
            Log.v("XBASS", "BASS_ErrorGetCode() called");

        // The code belongs to the most recent BASS call on the calling thread, so read it on that
        // thread before making any other BASS call.
        int res = BASS.BASS_ErrorGetCode();

        if (DebugFlags.DEBUG)
            Log.v("XBASS", "BASS_ErrorGetCode() returned: " + res);

        return res;
    }

    /**
     * Free all resource used by the output device, including all its samples, streams
     * and MOD musics.
     *
     * @return a boolean where true indicates success
     */
    public static boolean free() {
        if (DebugFlags.DEBUG)
            Log.v("XBASS", "BASS_Free() called");

        // Every stream and sample on the output device is freed, so handles from streamCreate and
        // streamCreateFile are invalid afterwards.
        boolean res = BASS.BASS_Free();

        if (DebugFlags.DEBUG)
            Log.v("XBASS", "BASS_Free() returned: " + res);

        return res;
    }

    /**
     * Get the output device info.
     *
     * @param info the same of {@link BASS#BASS_GetInfo(BASS.BASS_INFO)}
     * @return a boolean where true indicates success
     */
    public static boolean getInfo(BASS.BASS_INFO info) {
        if (DebugFlags.DEBUG)
            Log.v("XBASS", "BASS_GetInfo() called with: info = [" + info + "]");

        // BASS fills info during the call, so the first log shows only the object passed in.
        boolean res = BASS.BASS_GetInfo(info);

        if (DebugFlags.DEBUG)
            Log.v("XBASS", "BASS_GetInfo() returned: " + res);

        return res;
    }

    /**
     * Get a BASS config option setting.
     *
     * @param option the same of {@link BASS#BASS_GetConfig(int)}
     * @return the same
     */
    public static int getConfig(int option) {
        if (DebugFlags.DEBUG)
            Log.v("XBASS", "BASS_GetConfig() called with: option = [" + option + "]");

        // A return of -1 means the option is not valid.
        int res = BASS.BASS_GetConfig(option);

        if (DebugFlags.DEBUG)
            Log.v("XBASS", "BASS_GetConfig() returned: " + res);

        return res;
    }

    /**
     * Set a BASS config option.
     *
     * @param option the same
     * @param value  the same
     * @return a boolean where true indicates success
     */
    public static boolean setConfig(int option, int value) {
        if (DebugFlags.DEBUG)
            Log.v("XBASS", "BASS_SetConfig() called with: option = [" + option + "], value = [" + value + "]");

        boolean res = BASS.BASS_SetConfig(option, value);

        if (DebugFlags.DEBUG)
            Log.v("XBASS", "BASS_SetConfig() returned: " + res);

        return res;
    }

    /**
     * Initialize an input device.
     *
     * @param device the same
     * @return a boolean where true indicates success
     */
    public static boolean recordInit(int device) {
        if (DebugFlags.DEBUG)
            Log.v("XBASS", "BASS_RecordInit() called with: device = [" + device + "]");

        // The input device is separate from the output device; recordFree releases only the input
        // device.
        boolean res = BASS.BASS_RecordInit(device);

        if (DebugFlags.DEBUG)
            Log.v("XBASS", "BASS_RecordInit() returned: " + res);

        return res;
    }

    /**
     * Free the current input device's resources.
     *
     * @return the same
     */
    public static boolean recordFree() {
        if (DebugFlags.DEBUG)
            Log.v("XBASS", "BASS_RecordFree() called");

        boolean res = BASS.BASS_RecordFree();

        if (DebugFlags.DEBUG)
            Log.v("XBASS", "BASS_RecordFree() returned: " + res);

        return res;
    }

    /**
     * Free a stream's resources, including any SYNC / DSP / FX it has.
     *
     * @param handle the same of {@link BASS#BASS_StreamFree(int)}
     * @return the same
     */
    public static boolean streamFree(int handle) {
        if (DebugFlags.DEBUG)
            Log.v("XBASS", "BASS_StreamFree() called with: handle = [" + handle + "]");

        // Freeing the stream also removes the syncs and effects set on it, so their handles become
        // invalid.
        boolean res = BASS.BASS_StreamFree(handle);

        if (DebugFlags.DEBUG)
            Log.v("XBASS", "BASS_StreamFree() returned: " + res);

        return res;
    }

    /**
     * Get the length of a channel.
     *
     * @param handle the same of {@link BASS#BASS_ChannelGetLength(int, int)}
     * @param mode   the same
     * @return the same
     */
    public static long channelGetLength(int handle, int mode) {
        if (DebugFlags.DEBUG)
            Log.v("XBASS", "BASS_ChannelGetLength() called with: handle = [" + handle + "], mode = [" + mode + "]");

        // A return of -1 signals an error; read getErrorCode for the reason.
        long res = BASS.BASS_ChannelGetLength(handle, mode);

        if (DebugFlags.DEBUG)
            Log.v("XBASS", "BASS_ChannelGetLength() returned: " + res);

        return res;
    }

    /**
     * Get a channel's position.
     *
     * @param handle the same of {@link BASS#BASS_ChannelGetPosition(int, int)}
     * @param mode   the same
     * @return the same
     */
    public static long channelGetPosition(int handle, int mode) {
        if (DebugFlags.DEBUG)
            Log.v("XBASS", "BASS_ChannelGetPosition() called with: handle = [" + handle + "], mode = [" + mode + "]");

        // A return of -1 signals an error, and the unit of a valid result follows mode.
        long res = BASS.BASS_ChannelGetPosition(handle, mode);

        if (DebugFlags.DEBUG)
            Log.v("XBASS", "BASS_ChannelGetPosition() returned: " + res);

        return res;
    }

    /**
     * Set a channel's position.
     *
     * @param handle the same of {@link BASS#BASS_ChannelSetPosition(int, long, int)}
     * @param pos    the same
     * @param mode   the same
     * @return a boolean where true indicates success
     */
    public static boolean channelSetPosition(int handle, long pos, int mode) {
        if (DebugFlags.DEBUG)
            Log.v("XBASS", "BASS_ChannelSetPosition() called with: handle = [" + handle + "], pos = [" + pos + "], mode = [" + mode + "]");

        // pos is read in the unit chosen by mode, for example bytes; false means the position was
        // not changed.
        boolean res = BASS.BASS_ChannelSetPosition(handle, pos, mode);

        if (DebugFlags.DEBUG)
            Log.v("XBASS", "BASS_ChannelSetPosition() returned: " + res);

        return res;
    }

    /**
     * This function is used to translate a position (in bytes) into a position in
     * seconds.
     *
     * @param handle the same of {@link BASS#BASS_ChannelBytes2Seconds(int, long)}
     * @param pos    the same
     * @return the same
     */
    public static double channelBytes2Seconds(int handle, long pos) {
        if (DebugFlags.DEBUG)
            Log.v("XBASS", "BASS_ChannelBytes2Seconds() called with: handle = [" + handle + "], pos = [" + pos + "]");

        // Example: for a 44100 Hz, 16-bit stereo channel, 176400 bytes is 1.0 second.
        double res = BASS.BASS_ChannelBytes2Seconds(handle, pos);

        if (DebugFlags.DEBUG)
            Log.v("XBASS", "BASS_ChannelBytes2Seconds() returned: " + res);

        return res;
    }

    /**
     * This function is used to translate a position (in seconds) into a position in
     * bytes.
     *
     * @param handle the same of {@link BASS#BASS_ChannelSeconds2Bytes(int, double)}
     * @param pos    the same
     * @return the same
     */
    public static long channelSeconds2Bytes(int handle, double pos) {
        if (DebugFlags.DEBUG)
            Log.v("XBASS", "BASS_ChannelSeconds2Bytes() called with: handle = [" + handle + "], pos = [" + pos + "]");

        // The reverse of channelBytes2Seconds: 0.5 seconds on a 44100 Hz, 16-bit stereo channel
        // gives 88200 bytes.
        long res = BASS.BASS_ChannelSeconds2Bytes(handle, pos);

        if (DebugFlags.DEBUG)
            Log.v("XBASS", "BASS_ChannelSeconds2Bytes() returned: " + res);

        return res;
    }

    /**
     * Get the status of a stream.
     *
     * @param handle the same of {@link BASS#BASS_ChannelIsActive(int)}
     * @return the same
     */
    public static int channelIsActive(int handle) {
        if (DebugFlags.DEBUG)
            Log.v("XBASS", "BASS_ChannelIsActive() called with: handle = [" + handle + "]");

        // An invalid handle also returns the stopped state, which is 0, so a zero result alone
        // does not prove the handle is valid.
        int res = BASS.BASS_ChannelIsActive(handle);

        if (DebugFlags.DEBUG)
            Log.v("XBASS", "BASS_ChannelIsActive() returned: " + res);

        return res;
    }

    /**
     * Get a channel's info.
     *
     * @param handle the same of {@link BASS#BASS_ChannelGetInfo(int, BASS.BASS_CHANNELINFO)}
     * @param info   the same
     * @return a boolean where true indicates success
     */
    public static boolean channelGetInfo(int handle, BASS.BASS_CHANNELINFO info) {
        if (DebugFlags.DEBUG)
            Log.v("XBASS", "BASS_ChannelGetInfo() called with: handle = [" + handle + "], info = [" + info + "]");

        boolean res = BASS.BASS_ChannelGetInfo(handle, info);

        if (DebugFlags.DEBUG)
            Log.v("XBASS", "BASS_ChannelGetInfo() returned: " + res);

        return res;
    }

    /**
     * Start (or resume) playback of a sample, stream, MOD music, or recording.
     *
     * @param handle  the same of {@link BASS#BASS_ChannelPlay(int, boolean)}
     * @param restart the same
     * @return a boolean where true indicates success
     */
    public static boolean channelPlay(int handle, boolean restart) {
        if (DebugFlags.DEBUG)
            Log.v("XBASS", "BASS_ChannelPlay() called with: handle = [" + handle + "], restart = [" + restart + "]");

        // restart true plays from the beginning, while false resumes from the current position.
        boolean res = BASS.BASS_ChannelPlay(handle, restart);

        if (DebugFlags.DEBUG)
            Log.v("XBASS", "BASS_ChannelPlay() returned: " + res);

        return res;
    }

    /**
     * Pause a channel.
     *
     * @param handle the same of {@link BASS#BASS_ChannelPause(int)}
     * @return the same
     */
    public static boolean channelPause(int handle) {
        if (DebugFlags.DEBUG)
            Log.v("XBASS", "BASS_ChannelPause() called with: handle = [" + handle + "]");

        // A paused channel resumes when channelPlay is called with restart false.
        boolean res = BASS.BASS_ChannelPause(handle);

        if (DebugFlags.DEBUG)
            Log.v("XBASS", "BASS_ChannelPause() returned: " + res);

        return res;
    }

    /**
     * Stop a channel.
     *
     * @param handle the same of {@link BASS#BASS_ChannelStop(int)}
     * @return the same
     */
    public static boolean channelStop(int handle) {
        if (DebugFlags.DEBUG)
            Log.v("XBASS", "BASS_ChannelStop() called with: handle = [" + handle + "]");

        boolean res = BASS.BASS_ChannelStop(handle);

        if (DebugFlags.DEBUG)
            Log.v("XBASS", "BASS_ChannelStop() returned: " + res);

        return res;
    }

    /**
     * Set an attribute of a sample, stream, or MOD music.
     *
     * @param handle  the same of
     *                {@link BASS#BASS_ChannelSetAttribute(int, int, float)}
     * @param attrib  the same
     * @param value   the same
     * @return a boolean where true indicates success
     */
    public static boolean channelSetAttribute(int handle, int attrib, float value) {
        if (DebugFlags.DEBUG)
            Log.v("XBASS", "BASS_ChannelSetAttribute() called with: handle = [" + handle + "], attrib = [" + attrib + "], value = [" + value + "]");

        // The accepted range of value depends on attrib; false means BASS rejected the value or
        // the handle.
        boolean res = BASS.BASS_ChannelSetAttribute(handle, attrib, value);

        if (DebugFlags.DEBUG)
            Log.v("XBASS", "BASS_ChannelSetAttribute() returned: " + res);

        return res;
    }

    /**
     * Retrieve the value of an attribute on a sample, stream, or MOD music.
     *
     * @param handle    the same of
     *                  {@link BASS#BASS_ChannelGetAttribute(int, int, BASS.FloatValue)}
     * @param attrib    the same
     * @param value     the same
     * @return a boolean where true indicates success
     */
    public static boolean channelGetAttribute(int handle, int attrib, BASS.FloatValue value) {
        // With DEBUG on, value.value is read before the call, so a null value throws
        // NullPointerException here. The second log shows the value after BASS has written it.
        if (DebugFlags.DEBUG)
            Log.v("XBASS", "BASS_ChannelGetAttribute() called with: handle = [" + handle + "], attrib = [" + attrib + "], value = [" + value.value + "]");

        boolean res = BASS.BASS_ChannelGetAttribute(handle, attrib, value);

        if (DebugFlags.DEBUG)
            Log.v("XBASS", "BASS_ChannelGetAttribute() returned: " + res + ", value=" + value.value);

        return res;
    }

    /**
     * Retrieves the sample data (actual samples) or FFT data of a sample or stream.
     *
     * @param handle the same of {@link BASS#BASS_ChannelGetData(int, ByteBuffer, int)}
     * @param buffer the same
     * @param length the same
     * @return the same
     */
    public static int channelGetData(int handle, ByteBuffer buffer, int length) {
        if (DebugFlags.DEBUG)
            Log.v("XBASS", "BASS_ChannelGetData() called with: handle = [" + handle + "], buffer = [" + buffer + "], length = [" + length + "]");

        // length may carry flags, such as an FFT request, instead of a byte count, and -1 means
        // error. The log shows the buffer's toString, not its contents.
        int res = BASS.BASS_ChannelGetData(handle, buffer, length);

        if (DebugFlags.DEBUG)
            Log.v("XBASS", "BASS_ChannelGetData() returned: " + res);

        return res;
    }

    /**
     * Set up a synchronizer on a MOD music or stream.
     *
     * @param handle  the same of
     *                {@link BASS#BASS_ChannelSetSync(int, int, long, BASS.SYNCPROC, Object)}
     * @param type    the same
     * @param param   the same
     * @param proc    the same
     * @param user    the same
     * @return the same
     */
    public static int channelSetSync(int handle, int type, long param, BASS.SYNCPROC proc, Object user) {
        if (DebugFlags.DEBUG)
            Log.v("XBASS", "BASS_ChannelSetSync() called with: handle = [" + handle + "], type = [" + type + "], param = [" + param + "], proc = [" + proc + "], user = [" + user + "]");

        // A result of 0 means no sync was set; the returned value is what channelRemoveSync
        // expects. With DEBUG on, user is logged through its toString.
        int res = BASS.BASS_ChannelSetSync(handle, type, param, proc, user);

        if (DebugFlags.DEBUG)
            Log.v("XBASS", "BASS_ChannelSetSync() returned: " + res);

        return res;
    }

    /**
     * Remove a synchronizer from a MOD music or stream.
     *
     * @param handle the same of {@link BASS#BASS_ChannelRemoveSync(int, int)}
     * @param sync   the same
     * @return the same
     */
    public static boolean channelRemoveSync(int handle, int sync) {
        if (DebugFlags.DEBUG)
            Log.v("XBASS", "BASS_ChannelRemoveSync() called with: handle = [" + handle + "], sync = [" + sync + "]");

        boolean res = BASS.BASS_ChannelRemoveSync(handle, sync);

        if (DebugFlags.DEBUG)
            Log.v("XBASS", "BASS_ChannelRemoveSync() returned: " + res);

        return res;
    }

    /**
     * Set an effect on a channel.
     *
     * @param handle   the same of
     *                 {@link BASS#BASS_ChannelSetFX(int, int, int)}
     * @param type     the same
     * @param priority the same
     * @return the same
     */
    public static int channelSetFX(int handle, int type, int priority) {
        if (DebugFlags.DEBUG)
            Log.v("XBASS", "BASS_ChannelSetFX() called with: handle = [" + handle + "], type = [" + type + "], priority = [" + priority + "]");

        // A result of 0 means the effect was not set. A non-zero handle is what fxSetParameters,
        // fxReset, fxSetPriority and channelRemoveFx take.
        int res = BASS.BASS_ChannelSetFX(handle, type, priority);

        if (DebugFlags.DEBUG)
            Log.v("XBASS", "BASS_ChannelSetFX() returned: " + res);

        return res;
    }

    /**
     * Remove an effect from a channel.
     *
     * @param handle the same of {@link BASS#BASS_ChannelRemoveFX(int, int)}
     * @param fx     the same
     * @return the same
     */
    public static boolean channelRemoveFx(int handle, int fx) {
        if (DebugFlags.DEBUG)
            Log.v("XBASS", "BASS_ChannelRemoveFX() called with: handle = [" + handle + "], fx = [" + fx + "]");

        boolean res = BASS.BASS_ChannelRemoveFX(handle, fx);

        if (DebugFlags.DEBUG)
            Log.v("XBASS", "BASS_ChannelRemoveFX() returned: " + res);

        return res;
    }

    /**
     * Set the parameters of an effect implementation.
     *
     * @param handle the same of {@link BASS#BASS_FXSetParameters(int, Object)}
     * @param params the same
     * @return the same
     */
    public static boolean fxSetParameters(int handle, Object params) {
        if (DebugFlags.DEBUG)
            Log.v("XBASS", "BASS_FXSetParameters() called with: handle = [" + handle + "], params = [" + params + "]");

        // params must be the parameter object matching the effect type given to channelSetFX for
        // this handle.
        boolean res = BASS.BASS_FXSetParameters(handle, params);

        if (DebugFlags.DEBUG)
            Log.v("XBASS", "BASS_FXSetParameters() returned: " + res);

        return res;
    }

    /**
     * Reset the state of an effect implementation, eg. flush delay buffers etc.
     *
     * @param handle the same of {@link BASS#BASS_FXReset(int)}
     * @return the same
     */
    public static boolean fxReset(int handle) {
        if (DebugFlags.DEBUG)
            Log.v("XBASS", "BASS_FXReset() called with: handle = [" + handle + "]");

        boolean res = BASS.BASS_FXReset(handle);

        if (DebugFlags.DEBUG)
            Log.v("XBASS", "BASS_FXReset() returned: " + res);

        return res;
    }

    /**
     * Set the priority order of an effect or DSP.
     *
     * @param handle   the same of
     *                 {@link BASS#BASS_FXSetPriority(int, int)}
     * @param priority the same
     * @return the same
     */
    public static boolean fxSetPriority(int handle, int priority) {
        if (DebugFlags.DEBUG)
            Log.v("XBASS", "BASS_FXSetPriority() called with: handle = [" + handle + "], priority = [" + priority + "]");

        // An effect with a higher priority is applied before those with lower ones on the same
        // channel.
        boolean res = BASS.BASS_FXSetPriority(handle, priority);

        if (DebugFlags.DEBUG)
            Log.v("XBASS", "BASS_FXSetPriority() returned: " + res);

        return res;
    }

    /**
     * Load a BASS plugin.
     *
     * @param file  the same of {@link BASS#BASS_PluginLoad(String, int)}
     * @param flags the same
     * @return the same
     */
    public static int pluginLoad(String file, int flags) {
        if (DebugFlags.DEBUG)
            Log.v("XBASS", "BASS_PluginLoad() called with: file = [" + file + "], flags = [" + flags + "]");

        // A result of 0 means the plugin was not loaded. The returned handle is what pluginFree
        // takes.
        int res = BASS.BASS_PluginLoad(file, flags);

        if (DebugFlags.DEBUG)
            Log.v("XBASS", "BASS_PluginLoad() returned: " + res);

        return res;
    }

    /**
     * Unload a BASS plugin.
     *
     * @param handle the same of {@link BASS#BASS_PluginFree(int)}
     * @return a boolean where true indicates success
     */
    public static boolean pluginFree(int handle) {
        if (DebugFlags.DEBUG)
            Log.v("XBASS", "BASS_PluginFree() called with: handle = [" + handle + "]");

        // A handle of 0 unloads every loaded plugin, not just one.
        boolean res = BASS.BASS_PluginFree(handle);

        if (DebugFlags.DEBUG)
            Log.v("XBASS", "BASS_PluginFree() returned: " + res);

        return res;
    }

    /**
     * Create a user sample stream.
     *
     * @param freq  the same of {@link BASS#BASS_StreamCreate(int, int, int, int, Object)}
     * @param chans the same
     * @param flags the same
     * @param proc  the same
     * @param user  the same
     * @return the same
     */
    public static int streamCreate(int freq, int chans, int flags, int proc, Object user) {
        if (DebugFlags.DEBUG)
            Log.v("XBASS", "BASS_StreamCreate() called with: freq = [" + freq + "], chans = [" + chans + "], flags = [" + flags + "], proc = [" + proc + "], user = [" + user + "]");

        // proc is an int here, so only a predefined proc value can be passed, not a callback
        // object. A result of 0 means the stream was not created.
        int res = BASS.BASS_StreamCreate(freq, chans, flags, proc, user);

        if (DebugFlags.DEBUG)
            Log.v("XBASS", "BASS_StreamCreate() returned: " + res);

        return res;
    }

    /**
     * Create a sample stream from a file.
     *
     * @param file   the same of
     *               {@link BASS#BASS_StreamCreateFile(String, long, long, int)}
     * @param offset the same
     * @param length the same
     * @param flags  the same
     * @return the same
     */
    public static int streamCreateFile(String file, long offset, long length, int flags) {
        if (DebugFlags.DEBUG)
            Log.v("XBASS", "BASS_StreamCreateFile() called with: file = [" + file + "], offset = [" + offset + "], length = [" + length + "], flags = [" + flags + "]");

        // A result of 0 means the stream was not created. A non-zero handle must later be released
        // with streamFree.
        int res = BASS.BASS_StreamCreateFile(file, offset, length, flags);

        if (DebugFlags.DEBUG)
            Log.v("XBASS", "BASS_StreamCreateFile() returned: " + res);

        return res;
    }
}
