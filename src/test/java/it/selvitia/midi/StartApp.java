package it.selvitia.midi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import it.selvitia.midi.midiplayer.service.MidiService;

/**
 * Starts the app under Robolectric, as the device would: the manifest's launcher activity (or,
 * with -Dmidi.file=PATH, the activity the manifest names for viewing that MIDI file), with the
 * app's service created for its binding and start requests. It runs the main looper for
 * -Dmidi.seconds (default 3), prints the texts on the screen and writes a PNG of the window to
 * -Dmidi.png (default target/screen.png).
 * <p>
 * Run: mvn test -Dtest=StartApp [-Dmidi.file=/path/song.mid] [-Dmidi.seconds=5]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class StartApp
{
	@Test
	public void start() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();

		// The system creates the app's own service for bindService and hands over its binder.
		ServiceController<MidiService> service = Robolectric.buildService(MidiService.class).create();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MidiService.class),
			service.get().onBind(new Intent(app, MidiService.class)));

		Intent intent;
		String file = System.getProperty("midi.file", "");
		if (file.isEmpty())
			intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		else
		{
			intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(file).getAbsoluteFile()), "audio/midi");
			ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
			intent.setClassName(app, target.activityInfo.name);
		}
		System.out.println("Starting " + intent);
		Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(activity).getNextStartedActivity();
		if (activity.isFinishing() && next != null)
		{
			// The launcher (the consent gate) handed the start on to the next screen.
			System.out.println("Continuing to " + next);
			activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		}

		// Runs the main looper in step with the clock, delivering the service start requests.
		long steps = Long.parseLong(System.getProperty("midi.seconds", "3")) * 10;
		for (int step = 0; step < steps; step++)
		{
			Intent started;
			while ((started = shadowOf(app).getNextStartedService()) != null)
				service.withIntent(started).startCommand(0, step);
			shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
			Thread.sleep(100);
		}

		View window = activity.getWindow().getDecorView();
		System.out.println("Screen: " + activity.getClass().getName() + " \"" + activity.getTitle() + "\"");
		printTexts(window);

		File png = new File(System.getProperty("midi.png", "target/screen.png")).getAbsoluteFile();
		png.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(png))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Window picture: " + png);
	}

	private static void printTexts(View view)
	{
		if (!view.isShown())
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  [" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}
}
