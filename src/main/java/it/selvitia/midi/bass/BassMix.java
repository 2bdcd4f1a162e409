/*
 * Static pass-throughs to the native BASSmix mixer API in the same shape as BassMidi: optional
 * verbose logging under the tag XBASSmix before and after each call, the native result returned
 * untouched, and no shared state. createStream yields a mixer handle, which addChannel takes as
 * its first argument; the other methods take a single channel handle.
 */
package it.selvitia.midi.bass;

import android.util.Log;

import com.un4seen.bass.BASS;
import com.un4seen.bass.BASSmix;

import app.DebugFlags;

import java.nio.ByteBuffer;

// Wrappers around BASSmix calls that log arguments and results when debugging is enabled
public class BassMix {
    /**
     * Attaches channel to the mixer; the boolean result is returned without checking.
     */
    public static boolean addChannel(int mixer, int channel, int flags) {
        if (DebugFlags.DEBUG)
            Log.v("XBASSmix", "BASS_Mixer_StreamAddChannel() called with: handle = [" + mixer + "], channel = [" + channel + "], flags = [" + flags + "]");

        boolean res = BASSmix.BASS_Mixer_StreamAddChannel(mixer, channel, flags);

        if (DebugFlags.DEBUG)
            Log.v("XBASSmix", "BASS_Mixer_StreamAddChannel() returned: " + res);

        return res;
    }

    /**
     * The returned mixer handle is what addChannel expects as its mixer argument.
     */
    public static int createStream(int freq, int chans, int flags) {
        if (DebugFlags.DEBUG)
            Log.v("XBASSmix", "BASS_Mixer_StreamCreate() called with: freq = [" + freq + "], chans = [" + chans + "], flags = [" + flags + "]");

        int res = BASSmix.BASS_Mixer_StreamCreate(freq, chans, flags);

        if (DebugFlags.DEBUG)
            Log.v("XBASSmix", "BASS_Mixer_StreamCreate() returned: " + res);

        return res;
    }

    /**
     * Returns whatever handle the native call reports for the channel.
     */
    public static int getMixer(int handle) {
        if (DebugFlags.DEBUG)
            Log.v("XBASSmix", "BASS_Mixer_ChannelGetMixer() called with: handle = [" + handle + "]");

        int res = BASSmix.BASS_Mixer_ChannelGetMixer(handle);

        if (DebugFlags.DEBUG)
            Log.v("XBASSmix", "BASS_Mixer_ChannelGetMixer() returned: " + res);

        return res;
    }

    /**
     * Returns the native success flag unchanged.
     */
    public static boolean channelRemove(int handle) {
        if (DebugFlags.DEBUG)
            Log.v("XBASSmix", "BASS_Mixer_ChannelRemove() called with: handle = [" + handle + "]");

        boolean res = BASSmix.BASS_Mixer_ChannelRemove(handle);

        if (DebugFlags.DEBUG)
            Log.v("XBASSmix", "BASS_Mixer_ChannelRemove() returned: " + res);

        return res;
    }

    /**
     * pos is a long and mode selects its unit; both are forwarded unchanged.
     */
    public static boolean setChannelPosition(int handle, long pos, int mode) {
        if (DebugFlags.DEBUG)
            Log.v("XBASSmix", "BASS_Mixer_ChannelSetPosition() called with: handle = [" + handle + "], pos = [" + pos + "], mode = [" + mode + "]");

        boolean res = BASSmix.BASS_Mixer_ChannelSetPosition(handle, pos, mode);

        if (DebugFlags.DEBUG)
            Log.v("XBASSmix", "BASS_Mixer_ChannelSetPosition() returned: " + res);

        return res;
    }

    /**
     * The log labels the first argument channel instead of handle, so log searches for handle miss
     * this call.
     */
    public static boolean removeSync(int handle, int sync) {
        if (DebugFlags.DEBUG)
            Log.v("XBASSmix", "BASS_Mixer_ChannelRemoveSync() called with: channel = [" + handle + "], sync = [" + sync + "]");

        boolean res = BASSmix.BASS_Mixer_ChannelRemoveSync(handle, sync);

        if (DebugFlags.DEBUG)
            Log.v("XBASSmix", "BASS_Mixer_ChannelRemoveSync() returned: " + res);

        return res;
    }

    /**
     * The long position comes straight from the native call, with no conversion.
     */
    public static long getChannelPosition(int handle, int mode) {
        if (DebugFlags.DEBUG)
            Log.v("XBASSmix", "BASS_Mixer_ChannelGetPosition() called with: handle = [" + handle + "], mode = [" + mode + "]");

        long res = BASSmix.BASS_Mixer_ChannelGetPosition(handle, mode);

        if (DebugFlags.DEBUG)
            Log.v("XBASSmix", "BASS_Mixer_ChannelGetPosition() returned: " + res);

        return res;
    }

    /**
     * The buffer is logged through ByteBuffer's toString, showing position, limit and capacity,
     * and length is forwarded without comparison to the buffer's size.
     */
    public static int getChannelData(int handle, ByteBuffer buffer, int length) {
        if (DebugFlags.DEBUG)
            Log.v("XBASSmix", "BASS_Mixer_ChannelGetData() called with: handle = [" + handle + "], buffer = [" + buffer + "], length = [" + length + "]");

        int res = BASSmix.BASS_Mixer_ChannelGetData(handle, buffer, length);

        if (DebugFlags.DEBUG)
            Log.v("XBASSmix", "BASS_Mixer_ChannelGetData() returned: " + res);

        return res;
    }

    /**
     * With debugging on, building the first log line calls toString on proc and user, so their own
     * toString code runs before the sync is set.
     */
    public static int setChannelSync(int handle, int type, long param, BASS.SYNCPROC proc, Object user) {
        if (DebugFlags.DEBUG)
            Log.v("XBASSmix", "BASS_Mixer_ChannelSetSync() called with: handle = [" + handle + "], type = [" + type + "], param = [" + param + "], proc = [" + proc + "], user = [" + user + "]");

        int res = BASSmix.BASS_Mixer_ChannelSetSync(handle, type, param, proc, user);

        if (DebugFlags.DEBUG)
            Log.v("XBASSmix", "BASS_Mixer_ChannelSetSync() returned: " + res);

        return res;
    }
}
