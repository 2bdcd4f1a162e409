package common.app.util.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the analytics service that the app reports screens and events to. The service
 * cannot be reached here: what would be sent goes to the log.
 */
public class AnalyticsTracker {

    private static final String TAG = "AnalyticsTracker";

    public AnalyticsTracker(Context context) {
    }

    public void trackScreen(Object screen, String name) {
        Log.d(TAG, "screen " + name);
    }

    /** Sends an event: a bundle with the event's parameters. */
    public void track(Bundle event) {
        Log.d(TAG, "event " + event);
    }
}
