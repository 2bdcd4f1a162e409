/*
 * Walks a first start through the consent gate for a user to whom GDPR applies, then reopens the
 * consent screen from the preferences. The consent manager, the MoPub SDK state and the licence
 * observers live in static fields, so each test clears them through reflection before and after it
 * runs. The main looper is drained after each step because the screens and the SDK post their
 * updates.
 */
package app.feature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceFragmentCompat;

import com.midi.android.R;
import com.mopub.common.MoPub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import it.selvitia.ads.mopub.SdkInitializer;
import it.selvitia.midi.MidiActivityGdprEdit;
import it.selvitia.midi.MidiActivityMain;
import it.selvitia.midi.preferences.ActivityPreferences;
import it.selvitia.util.billing.LicenseChecker;

/**
 * The consent gate at start, for a user to whom GDPR applies, and the consent screen reopened from
 * the preferences.
 */
@RunWith(RobolectricTestRunner.class)
public class GdprConsentTest {

    /** The consent state, the ads SDK and the licence are process-wide: each test starts them afresh. */
    @Before
    @After
    public void forgetProcessState() throws Exception {
        // Nulls the manager's provider sets and its listener, so no provider or callback from an
        // earlier test is still pending or marked done.
        for (String name : new String[]{"pendingProviders", "initializedProviders", "listener"})
            set(GdprManager.getInstance(), GdprManager.class, name, null);
        set(null, MoPub.class, "sdkInitialized", false);
        set(null, MoPub.class, "personalInfoManager", null);
        set(null, SdkInitializer.class, "pendingCallbacks", null);
        // Drops every observer registered on the shared licence checker, such as activities from
        // earlier tests that would otherwise still be notified.
        LicenseChecker.getInstance().deleteObservers();
    }

    /**
     * getDeclaredField finds only fields declared by the given class itself, not inherited ones.
     * setAccessible lets a private field be written, and a null target writes a static field.
     */
    private static void set(Object target, Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String status(View screen, int answer) {
        // Builds the expected status line by formatting the status template with the answer's own
        // string, so the check follows the app's resources rather than fixed text.
        return screen.getContext().getString(R.string.gdpr_mopub_status, screen.getContext().getString(answer));
    }

    @Test
    public void gateAsksForConsentOnFirstStartAndGoesOnOnceAnswered() {
        Application app = RuntimeEnvironment.getApplication();
        // The SDK learns from its server that GDPR applies to this user.
        SdkInitializer.initialize(app, "", null);
        // Runs the SDK's posted initialisation before its personal information manager is used.
        idle();
        MoPub.getPersonalInformationManager().forceGdprApplies();

        // The gate is started with an ACTION_MAIN intent, the form a launcher start takes. The
        // edit screen further down gets the intent from the preferences instead.
        MidiActivityGdprEdit gate = Robolectric.buildActivity(MidiActivityGdprEdit.class,
                new Intent(Intent.ACTION_MAIN).setClass(app, MidiActivityGdprEdit.class)).setup().get();
        idle();
        View screen = gate.findViewById(R.id.gdpr_main_frame);
        TextView answer = gate.findViewById(R.id.gdpr_mopub_status);
        assertEquals(status(screen, R.string.gdpr_mopub_status_unknown), answer.getText().toString());
        // Until an answer is known, the gate starts nothing.
        assertNull("waits for the answer", shadowOf(gate).getNextStartedActivity());

        // The user declines personalised ads in the SDK's consent dialog, then goes on.
        MoPub.getPersonalInformationManager().revokeConsent();
        // The revocation reaches the screen through posted work, so the looper runs before the
        // status is read.
        idle();
        assertEquals(status(screen, R.string.gdpr_mopub_status_rejected), answer.getText().toString());
        gate.findViewById(R.id.gdpr_bottom_button).performClick();
        assertEquals(MidiActivityMain.class.getName(), shadowOf(gate).getNextStartedActivity().getComponent().getClassName());
        // Going on both starts the main screen and finishes the gate.
        assertTrue(gate.isFinishing());

        // GDPR applies, so the preferences offer the consent screen again, to edit only.
        ActivityPreferences preferences = Robolectric.buildActivity(ActivityPreferences.class).setup().get();
        idle();
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) preferences.getSupportFragmentManager().findFragmentById(R.id.preferences_container);
        // Clicking the preference with key gdpr_reset starts the edit screen; its intent is
        // captured and used to build a fresh activity.
        fragment.findPreference("gdpr_reset").performClick();
        Intent edit = shadowOf(preferences).getNextStartedActivity();
        MidiActivityGdprEdit editScreen = Robolectric.buildActivity(MidiActivityGdprEdit.class, edit).setup().get();
        idle();
        // The edit screen shows the answer stored through the gate. The expected text is built
        // with the gate's context, which reads the same resources.
        assertEquals(status(screen, R.string.gdpr_mopub_status_rejected),
                ((TextView) editScreen.findViewById(R.id.gdpr_mopub_status)).getText().toString());
        editScreen.onBackPressed();
        assertTrue(editScreen.isFinishing());
        // Back finishes the edit screen without launching the main screen, unlike the gate's
        // button.
        assertNull("edit only: no new main screen", shadowOf(editScreen).getNextStartedActivity());
    }
}
