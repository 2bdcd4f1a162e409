package it.selvitia.midi.play;

import android.content.Context;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import com.un4seen.bass.BASS;
import com.un4seen.bass.BASS_FX;

import app.DebugFlags;

import it.selvitia.midi.bass.BassApi;

/**
 * Initializes the BASS sound device and its plugins.
 * {@link #setFloatDsp(boolean)} can be used to enable or disable float DSP.
 */
public class SoundDevice {

    public final SoundFormat defaultFormat;
    public final int sampleRate;
    public final boolean floatSupported;

    private final boolean sendsFloat;

    private int loadPlugin(Context context, String name) throws SoundException {

        int plugin = BassApi.pluginLoad(name, 0);

        if (plugin == 0) {
            /* Fall back to loading the plugin from the native library directory. */
            plugin = BassApi.pluginLoad(context.getApplicationInfo().nativeLibraryDir + "/" + name, 0);

            if (plugin == 0) {
                /* If plugin is still not available, fail. */
                throw new SoundException("Unable to load plugin " + name + " err=" + BassApi.getErrorCode());
            }
        }

        return plugin;
    }

    public SoundDevice(Context context, boolean sendsFloat) throws SoundException {

        this.sendsFloat = sendsFloat;

        if (DebugFlags.DEBUG) {
            Log.d("", "Current BASS version: " + String.format("", BassApi.getVersion()));
        }

        BassApi.setConfig(67, 0);

        // get the native output sample rate
        int nativeSampleRate = AudioTrack.getNativeOutputSampleRate(AudioManager.STREAM_MUSIC);
        if (DebugFlags.DEBUG) {
            Log.d("", "Device native output sample rate: " + nativeSampleRate);
        }

        // choose between 48KHz and default 44.1KHz
        sampleRate = nativeSampleRate >= 48000 ? 48000 : 44100;
        if (DebugFlags.DEBUG) {
            Log.d("", "Using output sample rate: " + sampleRate);
        }

        // initialize device at the chosen output frequency
        if (!BassApi.init(
                -1,
                sampleRate,
                16384
        )) {

            if (DebugFlags.DEBUG) {
                Log.w("", "Unable to set device frequency, use resampling in BASS");
            }

            // retry without forcing the device frequency
            if (!BassApi.init(-1, sampleRate, 0))
                throw new SoundException("Can't initialize sound device");
        }

        if (DebugFlags.DEBUG) {
            Log.d("", "Sound device correctly initialized");
        }

        // load external plugins
        loadPlugin(context, "libbassflac.so");
        loadPlugin(context, "libbasswv.so");

        // set MIDI options
        BassApi.setConfig(66562, 0);
        BassApi.setConfig(66560, 0);

        if (DebugFlags.DEBUG) {
            Log.d("", "MIDI correctly initialized");
        }

        // verify BASS-FX version
        if (BASS.Utils.HIWORD(BASS_FX.BASS_FX_GetVersion()) != 0x204) {
            throw new SoundException("Wrong BASS-FX version loaded");
        }

        if (DebugFlags.DEBUG) {
            Log.d("", "FX correctly initialized");
        }

        // if required, initialize record device
        if (sendsFloat) {
            if (!BassApi.recordInit(-1)) {
                throw new SoundException("Can't initialize record device");
            }

            if (DebugFlags.DEBUG) {
                Log.d("", "Record device correctly initialized");
            }
        }

        // verify if the device supports float samples
        if (BassApi.getConfig(54) == 0) {
            floatSupported = false;
        } else {
            int stream = BassApi.streamCreate(
                    sampleRate,
                    1,
                    BASS.BASS_SAMPLE_FLOAT,
                    0,
                    null
            );

            if (stream == 0) {
                floatSupported = false;
            } else {
                floatSupported = true;
                BassApi.streamFree(stream);
            }
        }

        // write to log
        if (DebugFlags.DEBUG) {
            Log.i("", "Float supported = " + floatSupported);
        }

        // set the default device format
        defaultFormat = new SoundFormat(sampleRate, 2,
                floatSupported ? 32 : 16);

        if (DebugFlags.DEBUG) {
            Log.d("", "Default audio format: " + defaultFormat);
        }

        if (DebugFlags.DEBUG) {
            BASS.BASS_INFO bi = new BASS.BASS_INFO();
            BassApi.getInfo(bi);
            Log.d("", "flags=" + bi.flags);
            Log.d("", "minbuf=" + bi.minbuf);
            Log.d("", "latency=" + bi.latency);
            Log.d("", "initflags=" + bi.initflags);
            Log.d("", "speakers=" + bi.speakers);
            Log.d("", "freq=" + bi.freq);
        }

    }

    /**
     * Sets the floating point DSP option.
     *
     * @param useFloat <code>true</code> if 32-bit floating-point samples must be used by DSP
     *                 functions in BASS.
     */
    public void setFloatDsp(boolean useFloat) {

        BassApi.setConfig(9, useFloat ? 1 : 0);

        if (DebugFlags.DEBUG) {
            Log.i("", "Float DSP = " + useFloat);
        }
    }


    public void free() {

        if (sendsFloat) {
            if (DebugFlags.DEBUG) {
                Log.d("", "Freeing record device");
            }
            BassApi.recordFree();
        }

        if (DebugFlags.DEBUG) {
            Log.d("", "Freeing sound device");
        }
        BassApi.free();
        BassApi.pluginFree(0);
    }


}
