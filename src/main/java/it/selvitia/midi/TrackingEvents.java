/*
 * Builds the analytics bundles: each factory starts from a bundle that holds the event name under
 * the "event" key, then adds its own typed values.
 */
package it.selvitia.midi;

import android.os.Bundle;

/**
 * Events sent to the analytics tracker by the player.
 */
public class TrackingEvents {

    private TrackingEvents() {
    }

    /**
     * The key and event strings are passed on exactly as written, so changing one changes what the
     * tracker receives.
     */
    private static Bundle event(String name) {
        Bundle bundle = new Bundle();
        bundle.putString("event", name);
        return bundle;
    }

    public static Bundle recordingEvent(long seconds) {
        Bundle bundle = event("recording");
        bundle.putLong("seconds", seconds);
        return bundle;
    }

    public static Bundle encodingEvent(boolean share, boolean karaoke, long seconds) {
        Bundle bundle = event("encoding");
        bundle.putBoolean("share", share);
        bundle.putBoolean("karaoke", karaoke);
        bundle.putLong("seconds", seconds);
        return bundle;
    }

    /**
     * soundFonts is a count, but it is stored as a long, like the durations.
     */
    public static Bundle fileOpenedEvent(boolean local, String format, long seconds, long soundFonts) {
        Bundle bundle = event("file_opened");
        bundle.putBoolean("local", local);
        bundle.putString("format", format);
        bundle.putLong("seconds", seconds);
        bundle.putLong("soundfonts", soundFonts);
        return bundle;
    }

    public static Bundle fileOpenErrorEvent(boolean local) {
        Bundle bundle = event("file_open_error");
        bundle.putBoolean("local", local);
        return bundle;
    }
}
