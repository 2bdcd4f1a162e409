/*
 * Starts the main screen while the ads library cannot reach its server and checks the fallbacks:
 * the banner shows a store image, and offline the interstitial becomes a custom screen. The
 * licence checker is process-wide, so each test resets it to unpaid and removes its observers,
 * both before and after. The MIDI service is declared unbindable so the screen starts without a
 * service connection.
 */
package it.selvitia.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.midi.android.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import it.selvitia.ads.mopub.MoPubBannerFragment;
import it.selvitia.ads.mopub.MoPubInterstitialFragment;
import it.selvitia.midi.MidiActivityMain;
import it.selvitia.midi.midiplayer.service.MidiService;
import it.selvitia.util.billing.LicenseChecker;

/** The ads of the main screen while the no-ads licence is not owned; the ad server cannot be reached. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /** The licence state is process-wide: each test starts unpaid, without earlier tests' observers. */
    @Before
    @After
    public void unpaidAndUnobserved() {
        LicenseChecker.getInstance().deleteObservers();
        // Both tests expect ads, so the no-ads licence is cleared around each.
        LicenseChecker.getInstance().setNoAdsForTest(false);
    }

    private static MidiActivityMain startMain() {
        Application app = RuntimeEnvironment.getApplication();
        // bindService for this component then returns false, so no service connection is made.
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, MidiService.class));
        MidiActivityMain main = Robolectric.buildActivity(MidiActivityMain.class).setup().get();
        idle();
        return main;
    }

    private static void idle() {
        // Advances the main looper's clock by one second and runs the tasks due by then, such as
        // the banner's failure and the licence change.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    @Test
    public void bannerFallsBackToTheImageAndGoesWhenTheLicenceIsBought() {
        MidiActivityMain main = startMain();
        ViewGroup container = main.findViewById(R.id.banner_container);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.banner_container) instanceof MoPubBannerFragment);
        assertEquals(View.VISIBLE, container.getVisibility());
        // The fallback image is the second child of the container's first child.
        ImageView fallback = (ImageView) ((ViewGroup) container.getChildAt(0)).getChildAt(1);
        assertEquals("the banner failed to load: the fallback image shows", View.VISIBLE, fallback.getVisibility());
        fallback.performClick();
        // A tap on the fallback image opens the app's store page through the market URI.
        assertEquals("market://details?id=" + main.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());

        // Setting the licence notifies its observers. After idling, the banner fragment is gone
        // and its container hidden.
        LicenseChecker.getInstance().setNoAdsForTest(true);
        idle();
        assertNull(main.getSupportFragmentManager().findFragmentById(R.id.banner_container));
        assertEquals(View.GONE, container.getVisibility());
    }

    @Test
    public void offlineTheInterstitialIsTheCustomScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // A null active network makes the device offline before the main screen is created.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MidiActivityMain main = startMain();
        MoPubInterstitialFragment interstitial = (MoPubInterstitialFragment) main.getSupportFragmentManager()
                .findFragmentByTag("it.selvitia.ads.mopub.interstitial");
        // A one-element array, because the lambda cannot assign a local variable but can change an
        // array element.
        boolean[] dismissed = {false};

        // show reports true and starts the custom screen in place of a network ad; the callback is
        // expected to run on dismissal.
        assertTrue(interstitial.show(null, () -> dismissed[0] = true));
        Intent custom = shadowOf(main).getNextStartedActivity();
        assertEquals(InterstitialCustom.class.getName(), custom.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(InterstitialCustom.class, custom).setup().get();
        screen.findViewById(R.id.interstitial_ad).performClick();
        assertEquals("market://details?id=" + main.getPackageName(), shadowOf(screen).getNextStartedActivity().getDataString());
        screen.findViewById(R.id.interstitial_ok).performClick();
        assertTrue(screen.isFinishing());

        // Delivering RESULT_OK for the custom screen's intent back to the main screen is what runs
        // the dismissal callback.
        shadowOf(main).receiveResult(custom, Activity.RESULT_OK, null);
        assertTrue(dismissed[0]);
    }
}
