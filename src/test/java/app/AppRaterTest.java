/*
 * Drives the rate prompt through a Robolectric activity that is also its result handler. Each
 * showIfDue call counts as a start, the stored first-launch time is moved back so the days have
 * passed, and a tap on the yes button must reach the handler and stop any later prompt.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;

import com.midi.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import it.selvitia.util.appcompat.BaseActivity;

/** The rate-the-app prompt: shown once enough starts and days have passed, then never again. */
@RunWith(RobolectricTestRunner.class)
public class AppRaterTest {

    public static class Host extends BaseActivity implements AppRater.AppRaterHandler {
        /**
         * Collects each answer the prompt reports, in order, so the test can check that exactly
         * one true arrived.
         */
        final List<Boolean> results = new ArrayList<>();

        @Override
        public void onResult(boolean result) {
            results.add(result);
        }
    }

    private static boolean showIfDue(Host host) {
        boolean shown = AppRater.showIfDue(host, 2, 5, R.style.DialogFragmentTheme, R.layout.dialog_app_rater, R.id.rate_yes, R.id.rate_no);
        // The dialog is shown through posted fragment work, so the main looper is drained before
        // anyone looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        return shown;
    }

    @Test
    public void promptWaitsForRunsAndDaysAndAnAnswerEndsIt() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();

        assertFalse("first run", showIfDue(host));
        assertFalse("enough runs, but not enough days", showIfDue(host));
        SharedPreferences preferences = host.getSharedPreferences("AppRater", 0);
        // Moves the stored first launch back six days, 6 * 24 * 3600 * 1000 = 518,400,000 ms, and
        // writes it to the preferences the prompt keeps.
        preferences.edit().putLong("date_first_launch", System.currentTimeMillis() - 6 * 24 * 3600 * 1000L).apply();
        assertTrue(showIfDue(host));

        // The prompt is found by the fragment tag it is shown under.
        DialogFragment dialog = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag("AppRater");
        assertNotNull(dialog);
        dialog.getDialog().findViewById(R.id.rate_yes).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of(true), host.results);
        // Once an answer is given, another start returns false even though the runs and days still
        // qualify.
        assertFalse("answered: never again", showIfDue(host));
    }
}
