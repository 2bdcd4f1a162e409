/*
 * Sets up app-wide services at startup and hands out lazily created singletons. onCreate registers
 * the consent providers with the GDPR manager and, on Android 8.0 and later, creates the
 * notification channel used for playback. The two settings stores and the Room database are built
 * on the first call to their getters and then reused, each behind a synchronized getter.
 */
package it.selvitia.midi;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import androidx.room.Room;

import com.midi.android.R;

import app.feature.ConsentManager;
import app.feature.GdprManager;
import it.selvitia.ads.mopub.MoPubGdprConsent;

import it.selvitia.midi.preferences.AppPreferences;
import it.selvitia.midi.preferences.MidiPreferences;
import it.selvitia.midi.room.MidiDatabase;
import it.selvitia.util.appcompat.BaseApplication;

/**
 * The application: holds the settings stores and the playlist database, created on first use.
 */
public class MidiApplication extends BaseApplication
{
	/**
	 * The ads service's unit id is not in this tree.
	 */
	private static final String MOPUB_AD_UNIT_ID = "";

	/**
	 * Null until the matching getter first runs; only those getters assign them.
	 */
	private AppPreferences appPreferences;
	private MidiPreferences midiPreferences;
	private MidiDatabase database;

	@Override
	public void onCreate()
	{
		super.onCreate();
		// The consent providers asked by the GDPR screens and the settings' GDPR section.
		GdprManager.getInstance().configure(this, new ConsentManager[] { new MoPubGdprConsent(this, MOPUB_AD_UNIT_ID) });
		// The service's notifications are posted on this channel.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			// The id must match the one used when the playback notifications are posted; low
			// importance makes them appear without sound.
			NotificationChannel channel = new NotificationChannel("media_playback_channel",
				getString(R.string.media_playback_channel_name), NotificationManager.IMPORTANCE_LOW);
			((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
		}
	}

	public static synchronized AppPreferences getAppPreferences(Application application)
	{
		// The cast throws ClassCastException unless the manifest names this class as the
		// application.
		MidiApplication app = (MidiApplication) application;
		if (app.appPreferences == null)
		{
			AppPreferences preferences = new AppPreferences();
			// The store is initialized before it is assigned to the field, so no caller ever
			// receives an uninitialized one.
			preferences.initialize(app);
			app.appPreferences = preferences;
		}
		return app.appPreferences;
	}

	public static synchronized MidiPreferences getMidiPreferences(Application application)
	{
		MidiApplication app = (MidiApplication) application;
		if (app.midiPreferences == null)
		{
			MidiPreferences preferences = new MidiPreferences();
			preferences.initialize(app);
			app.midiPreferences = preferences;
		}
		return app.midiPreferences;
	}

	/**
	 * Locks on this instance, whereas the two static getters lock on the class object.
	 */
	public synchronized MidiDatabase getDatabase()
	{
		if (database == null)
			database = Room.databaseBuilder(this, MidiDatabase.class, "midi-db")
				.addMigrations(MidiDatabase.MIGRATION_1_2)
				.build();
		return database;
	}
}
