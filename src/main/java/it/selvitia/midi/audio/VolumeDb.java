/*
 * Maps a user volume step from 0 to 120 to a linear gain factor, using a table built once when the
 * class loads.
 */
package it.selvitia.midi.audio;

import android.util.Log;

public class VolumeDb {
    private static final float[] VOLUME_TABLE = new float[121];
    static {
        VOLUME_TABLE[0] = 0.0f;
        for (int i = 1; i < VOLUME_TABLE.length; i++) {
            double R = 0.6; // Attenuation per volume step in dB
            // Each step is 0.6 dB: step 100 gives 1.0, step 90 gives about 0.5, and step 120 gives
            // about 3.98. Step 0 is forced to silence.
            VOLUME_TABLE[i] = (float) Math.pow(10, -R * (100 - i) / 20);
        }
    }

    public static float getGain(int userGain) {
        // Out-of-range steps are clamped to 0 or 120 rather than rejected.
        if (userGain < 0) {
            userGain = 0;
        }
        else if (userGain >= VOLUME_TABLE.length) {
            userGain = VOLUME_TABLE.length - 1;
        }
        Log.v("VolumeDb", "Volume " + userGain + " -> " + VOLUME_TABLE[userGain]);
        return VOLUME_TABLE[userGain];
    }
}
