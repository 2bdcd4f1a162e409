/*
 * Checks which intents the contact and store launchers start, reading them back from the
 * Robolectric shadow of the activity. For the app links, a resolving activity is first registered
 * for each view URI, so the launchers find an app that can open them.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The About dialog's contact and store buttons: the intents they fire. */
@RunWith(RobolectricTestRunner.class)
public class LaunchersTest {

    /**
     * Registers an activity for a view intent on exactly this URI, so the shadow package manager
     * resolves that URI to an app.
     */
    private static void installHandler(String uri) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "some.handler";
        info.activityInfo.name = "some.handler.Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), info);
    }

    @Test
    public void emailGoesToAChooserOfMailAppsWithTheEncodedSubject() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        assertTrue(ContactLauncher.sendEmail(activity, "support@mail.example", "Hi & bye", "a=b"));

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // Each reserved character of the address, subject and body is percent-encoded: @ becomes
        // %40, a space %20, & %26 and = %3D. The & inside the subject therefore cannot split the
        // query.
        assertEquals("mailto:support%40mail.example?subject=Hi%20%26%20bye&body=a%3Db", mail.getDataString());
    }

    @Test
    public void appPagesOpenInTheirAppsAndTheStoreFallsBackToPlay() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With activity checking on, starting an intent that no registered activity resolves
        // throws. The launchers' starts can therefore succeed only for the two URIs registered
        // below.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        installHandler("fb://page/1234");
        String market = "market://details?id=" + activity.getPackageName();
        installHandler(market);

        assertTrue(ContactLauncher.openFacebookPage(activity, "1234"));
        // The page id goes unchanged into the registered app URI.
        assertEquals("fb://page/1234", shadowOf(activity).getNextStartedActivity().getDataString());

        // installed outside a store, without the Samsung store: the Play store page
        assertTrue(StoreLauncher.openStore(activity));
        assertEquals(market, shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
