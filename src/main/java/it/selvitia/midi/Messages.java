package it.selvitia.midi;

import android.content.Context;
import android.widget.Toast;

import app.DebugFlags;
import app.crash.CrashReporting;
import it.selvitia.midi.play.SoundException;

/**
 * Messages shown to the user (toasts) and errors reported to the crash service. Toasts may be
 * requested from any thread: they are shown on the main thread.
 */
public class Messages {

    private Messages() {
    }

    public static void showToast(Context context, int resId, boolean longDuration) {
        showToast(context, context.getString(resId), longDuration);
    }

    public static void showToast(Context context, String text, boolean longDuration) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        DebugFlags.runOnMainThread(() ->
                Toast.makeText(appContext, text, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show());
    }

    /**
     * Shows the title resource followed by the text of the exception.
     */
    public static void showErrorToast(Context context, int titleRes, Exception e, boolean longDuration) {
        showToast(context, context.getString(titleRes) + ": " + getErrorText(context, e), longDuration);
    }

    public static void showError(Context context, int titleRes, Exception e, boolean longDuration) {
        showErrorToast(context, titleRes, e, longDuration);
    }

    public static void showErrorResource(Context context, int resId, boolean longDuration) {
        showToast(context, resId, longDuration);
    }

    /**
     * The text of an error for the user: BASS errors are described by their code.
     */
    public static String getErrorText(Context context, Exception e) {
        if (e instanceof SoundException)
            return ((SoundException) e).describe(context.getResources());
        return getErrorMessage(e);
    }

    public static String getErrorMessage(Exception e) {
        String message = e.getLocalizedMessage();
        return message != null ? message : e.getClass().getSimpleName();
    }

    public static void logException(Throwable e) {
        CrashReporting.logException(e);
    }
}
