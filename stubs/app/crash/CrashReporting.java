package app.crash;

import android.util.Log;

/**
 * Stand-in for the crash-reporting service that the app reports to. The service cannot be
 * reached here: reports go to the log.
 */
public final class CrashReporting {

    private static final String TAG = "CrashReporting";

    private CrashReporting() {
    }

    public static void logException(Throwable e) {
        Log.w(TAG, "exception reported", e);
    }

    public static void logMessage(String message) {
        Log.w(TAG, message);
    }
}
