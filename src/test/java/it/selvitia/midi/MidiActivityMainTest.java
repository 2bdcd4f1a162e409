/*
 * Drives the main screen under Robolectric the way a user would. Setup starts whatever activity
 * the manifest names as launcher and, if that is a different activity, follows the intent it
 * starts on to MidiActivityMain. Each test then works through pick, which slides the start drawer
 * open, runs a menu item and lets the drawer close, and checks the effect with nextStartedScreen
 * or dialog. The fields hold the running screen and its controller; start sets them and every
 * helper reads them, so start must run before any helper.
 */
package it.selvitia.midi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.midi.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.TimeUnit;

import it.selvitia.ads.InterstitialCustom;
import it.selvitia.filechooser.FileListActivity;
import it.selvitia.midi.midiplayer.service.MidiService;
import it.selvitia.midi.playlist.PlaylistActivity;
import it.selvitia.midi.preferences.ActivityPreferences;
import it.selvitia.midi.soundfont.SoundFontActivity;
import it.selvitia.util.billing.LicenseChecker;

/**
 * The app's start: the manifest's launcher activity, its drawer and the intents it handles. The
 * engine service is left unbound, so the screen stays in its starting state.
 */
@RunWith(RobolectricTestRunner.class)
public class MidiActivityMainTest
{
	private Application app;
	private MidiActivityMain activity;
	/**
	 * Controller of the activity last built by start; dialogsOpenAndAnswer delivers a new intent
	 * through it.
	 */
	private ActivityController<? extends Activity> controller;

	@Before
	public void startLauncher() throws Exception
	{
		app = RuntimeEnvironment.getApplication();
		// Makes bindService to the engine service fail instead of creating the service.
		shadowOf(app).declareComponentUnbindable(new ComponentName(app, MidiService.class));
		// Offline, the ad server cannot be reached: the custom interstitial shows.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		activity = start(launch);
	}

	private MidiActivityMain start(Intent intent) throws Exception
	{
		// The launcher class is read from the resolved intent rather than fixed, so the test
		// follows whatever the manifest declares.
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		controller = Robolectric.buildActivity(launcher, intent).setup();
		idle();
		if (!(controller.get() instanceof MidiActivityMain))
		{
			// The launcher is the consent gate: it hands the start on to the main screen.
			controller = Robolectric.buildActivity(MidiActivityMain.class, shadowOf(controller.get()).getNextStartedActivity()).setup();
			idle();
		}
		return (MidiActivityMain) controller.get();
	}

	private static void idle()
	{
		// Advances the main looper's clock by two seconds, running the posted and delayed tasks
		// due in that span before the next assertion.
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
	}

	/**
	 * Draws the window frame by frame for a second, as the device does, so the drawers slide.
	 */
	private void frames()
	{
		View window = activity.getWindow().getDecorView();
		// An offscreen bitmap the size of the decor view; drawing into it frame by frame is what
		// moves the drawer animations forward.
		Canvas canvas = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
		// 60 frames of 16 ms give about 0.96 s of animation.
		for (int frame = 0; frame < 60; frame++)
		{
			window.draw(canvas);
			shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.MILLISECONDS);
		}
	}

	/**
	 * Opens the start drawer, picks an item and lets the drawer close, which runs the item.
	 */
	private void pick(int itemId)
	{
		// Opening first mirrors the user; the frames let the slide finish before the item is
		// chosen.
		activity.getStartDrawer().setClosed(false);
		frames();
		activity.getStartDrawer().getMenu().performIdentifierAction(itemId, 0);
		// The item's action takes effect once the drawer has closed, hence the second round of
		// frames and the idle after it.
		frames();
		idle();
	}

	private Class<?> nextStartedScreen() throws Exception
	{
		// Takes the intent off the queue, so each call checks the next start in order.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertNotNull("nothing started", next);
		// resolveActivity gives null for an activity the manifest does not declare, which fails
		// the test here.
		assertNotNull("not in the manifest: " + next, app.getPackageManager().resolveActivity(next, 0));
		return Class.forName(next.getComponent().getClassName());
	}

	private DialogFragment dialog(String tag)
	{
		// Null when no fragment with that tag is attached, which makes the following getDialog
		// call fail the test.
		return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
	}

	@Test
	public void drawerOpensEachScreen() throws Exception
	{
		assertEquals(app.getPackageName(), activity.getPackageName());
		assertTrue(app instanceof MidiApplication);

		// Granted up front, before the local file item is picked, so the file list itself is what
		// the item starts.
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		pick(R.id.nav_open_local_file);
		assertEquals(FileListActivity.class, nextStartedScreen());
		pick(R.id.nav_open_playlist);
		assertEquals(PlaylistActivity.class, nextStartedScreen());
		pick(R.id.nav_soundfonts);
		// Peeked, not taken, so the same intent can be answered below while nextStartedScreen
		// still pops it.
		Intent interstitial = shadowOf(activity).peekNextStartedActivity();
		assertEquals(InterstitialCustom.class, nextStartedScreen());
		// Answering the interstitial with RESULT_OK is what lets SoundFontActivity start next.
		shadowOf(activity).receiveResult(interstitial, Activity.RESULT_OK, null);
		assertEquals(SoundFontActivity.class, nextStartedScreen());
		pick(R.id.nav_settings);
		assertEquals(ActivityPreferences.class, nextStartedScreen());
		pick(R.id.nav_open_storage_file);
		// The document picker intent names no component of the app, so only its action is checked.
		assertEquals(Intent.ACTION_OPEN_DOCUMENT, shadowOf(activity).getNextStartedActivity().getAction());

		// Lyrics opens the end drawer on the lyrics page with the karaoke page hidden.
		pick(R.id.nav_lyrics);
		assertTrue(activity.getEndDrawer().isOpen());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.page_lyrics).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.page_karaoke).getVisibility());
		// Closed and animated shut so the help pick starts from a closed end drawer.
		activity.closeDrawersIfOpen();
		frames();

		pick(R.id.nav_help);
		assertTrue(dialog("ABOUT_DIALOG").getDialog().isShowing());
	}

	@Test
	public void dialogsOpenAndAnswer() throws Exception
	{
		pick(R.id.nav_invite);
		DialogFragment invites = dialog("INVITES_DIALOG");
		((androidx.appcompat.app.AlertDialog) invites.getDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// Pressing the positive button sends exactly one invite through the screen's invite
		// service.
		assertEquals(1, activity.inviteService.getSentCount());

		// The headphones warning goes on to the record permission request.
		it.selvitia.midi.dialogs.HeadphonesDialog.show(activity);
		idle();
		((androidx.appcompat.app.AlertDialog) dialog("HEADPHONES_DIALOG").getDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

		// The service's error intent reaches the running screen.
		Intent error = new Intent(app, MidiActivityMain.class).setAction("it.selvitia.midi.errordialog")
			.putExtra("it.selvitia.midi.title", R.string.app_name).putExtra("it.selvitia.midi.message", "broken file");
		// Delivered to the running screen through onNewIntent rather than by building a new
		// activity.
		controller.newIntent(error);
		idle();
		assertTrue(dialog("ERROR_DIALOG").getDialog().isShowing());

		it.selvitia.midi.dialogs.RecordingDeleteDialog.show(activity);
		idle();
		assertTrue(dialog("RECORDING_DELETE_DIALOG").getDialog().isShowing());
	}

	@Test
	public void removeAdsOffersThePurchaseAndThanksOnceTheLicenceIsOwned()
	{
		// Opens the purchase offer; its positive button asks the licence checker, which the log
		// under its tag shows.
		pick(R.id.nav_noads);
		((AlertDialog) dialog("PURCHASE_DIALOG").getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse("the billing stand-in was not asked", ShadowLog.getLogsForTag("LicenseChecker").isEmpty());
		// Until the licence is owned, the remove ads item stays in the drawer.
		assertTrue(activity.getStartDrawer().getMenuItem(R.id.nav_noads).isVisible());
		try
		{
			// Marking the licence owned is enough, after idling, for the screen to show the thanks
			// dialog and hide the item.
			LicenseChecker.getInstance().setNoAdsForTest(true);
			idle();
			assertTrue(dialog("PURCHASE_ACK_DIALOG").getDialog().isShowing());
			assertFalse(activity.getStartDrawer().getMenuItem(R.id.nav_noads).isVisible());
		}
		finally
		{
			// Reset in finally so the owned flag does not carry into later tests, even when an
			// assertion above fails.
			LicenseChecker.getInstance().setNoAdsForTest(false);
		}
	}
}
