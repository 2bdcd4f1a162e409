package app.feature;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.base.res.AnimRes;
import app.base.res.IdRes;
import app.base.res.LayoutRes;
import app.DebugFlags;
import app.crash.CrashReporting;
import it.selvitia.util.appcompat.BaseActivity;
import it.selvitia.util.billing.BillingStatus;

/**
 * This activity manages GDPR UX. It waits for GDPR
 * initializations and at the end it moves to the next activity.
 *
 */
public class GdprScreenActivity extends BaseActivity implements GdprManager.ManagerListener
{
	/**
	 * Layout with the initial "splash" screen
	 */
	private final int layoutRes;
	
	/**
	 * The current screen index in the list of screens
	 */
	private int screenIndex = -1;

	/**
	 * Tags of the added screens, kept across restarts
	 */
	private ArrayList<String> screenTags = new ArrayList<>();

	/**
	 * Collection of screens
	 */
	private ArrayList<GdprScreenFragment> screens = new ArrayList<>();

	/**
	 * Actions run after the next activity is started
	 */
	private final ArrayList<Runnable> finishActions = new ArrayList<>();
	
	/**
	 * The activity started when all is done
	 */
	private final Class<? extends Activity> nextActivity;
	
	/**
	 * Flags to be set in the next intent
	 */
	private final int nextFlags;

	/**
	 * Owner tag made available to the screens
	 */
	final String ownerTag;
	
	/**
	 * Whether the GDPR screens have been set up
	 */
	private boolean initialized;

	private GdprManager manager;
	private ViewGroup mainFrame;
	private ViewGroup splashFrame;
	
	/**
	 * @param layoutRes Layout to be inflated as initial splash, or 0
	 * @param ownerTag Owner tag made available to the screens
	 * @param nextActivity Class of the activity to be started when GDPR is done
	 * @param nextFlags Flags to be set in the intent that will start the next activity
	 */
	protected GdprScreenActivity(int layoutRes, String ownerTag, Class<? extends Activity> nextActivity, int nextFlags)
	{
		this.layoutRes = layoutRes;
		this.ownerTag = ownerTag;
		this.nextActivity = nextActivity;
		this.nextFlags = nextFlags;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		if (DebugFlags.DEBUG)
			Log.d("GdprScreenActivity", "onCreate");

		// always call base implementation
		super.onCreate(savedInstanceState);
		
		// Make the status bar translucent
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

		// get the manager and call init to start the process
		manager = GdprManager.getInstance();
		// Must run before isGdprRequired, which reads the lists init creates. When the activity is
		// recreated, init returns without doing anything.
		manager.init(this);
		
		if (savedInstanceState != null)
		{
			// restore the saved state
			initialized = savedInstanceState.getBoolean("INITIALIZED_KEY", false);
			screenIndex = savedInstanceState.getInt("SCREEN_INDEX", -1);
			screenTags = (ArrayList<String>)savedInstanceState.getSerializable("SCREENS_MAP");
		}
		else if (!manager.isGdprRequired())
		{
			// No GDPR enabled, just go to the next activity
			if (DebugFlags.DEBUG)
				Log.i("GdprScreenActivity", "Skipping GDPR as no need to wait for init");
			
			// Skips the layout entirely. The return stops setContentView from running on a
			// finishing activity.
			launchNext();
			return;
		}

		setContentView(LayoutRes.gdpr_screen_main);
		mainFrame = findViewById(IdRes.gdpr_main_frame);
		splashFrame = findViewById(IdRes.gdpr_splash_frame);

		// After a restart the screens are looked up by their saved tags instead of being
		// recreated. Tags with no fragment are skipped, so screens may end up shorter than
		// screenTags.
		if (initialized)
		{
			// On restore, collect the screens that were already added
			FragmentManager fragmentManager = getSupportFragmentManager();
			for (String key: screenTags)
			{
				GdprScreenFragment fragment = (GdprScreenFragment) fragmentManager.findFragmentByTag(key);
				if (fragment != null)
					screens.add(fragment);
			}
		}
		
		// The splash is shown only before the screens have been set up.
		if (!initialized && layoutRes != 0)
		{
			LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
			inflater.inflate(layoutRes, splashFrame);
			splashFrame.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onPause()
	{
		if (DebugFlags.DEBUG)
			Log.d("GdprScreenActivity", "onPause");

		super.onPause();
		
		// While paused, the manager holds no reference to this activity. onResume attaches it
		// again, which triggers a fresh onConsentReady.
		manager.removeListener(this);
	}

	@Override
	protected void onResume()
	{
		if (DebugFlags.DEBUG)
			Log.d("GdprScreenActivity", "onResume");
		
		super.onResume();

		manager.setListener(this);
		
		// Shows the current screen again without animation after a resume or restore.
		if (screenIndex != -1)
		{
			showScreen(screenIndex, false);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		if (DebugFlags.DEBUG)
			Log.d("GdprScreenActivity", "onSaveInstanceState");

		super.onSaveInstanceState(outState);
		
		outState.putBoolean("INITIALIZED_KEY", initialized);
		outState.putInt("SCREEN_INDEX", screenIndex);
		outState.putSerializable("SCREENS_MAP", screenTags);
	}

	public void onScreenDone()
	{
		// -1 means no screen has been shown yet.
		if (screenIndex == -1)
			return;

		if (screenIndex == screens.size() - 1)
			launchNext();
		else
			showScreen(screenIndex + 1, true);
	}
	
	protected void launchNext()
	{
		Intent receivedIntent = getIntent();
		
		// Copying the received intent carries its action and extras on to the next activity.
		// setFlags then replaces all of its flags with nextFlags.
		Intent intent = new Intent(receivedIntent);
		intent.setClass(this, nextActivity);
		intent.setFlags(nextFlags);
		
		if (DebugFlags.DEBUG)
			Log.d("GdprScreenActivity", "Received intent was               : " + receivedIntent);

		if (DebugFlags.DEBUG)
			Log.d("GdprScreenActivity", "Starting next activity with intent: " + intent);

		startActivity(intent);
		finish();

		// These actions run only after the next activity has been started and this one finished.
		for (Runnable r: finishActions)
		{
			r.run();
		}

		// The animated transition is used only when screens were set up. Otherwise no transition
		// is shown.
		if (initialized)
			overridePendingTransition(AnimRes.gdpr_activity_enter, AnimRes.gdpr_activity_exit);
		else
			overridePendingTransition(0, 0);
	}
	
	@Override
	public void onStatusChanged(ConsentManager caller, int newState)
	{
	}

	@Override
	public void onConsentReady(List<ConsentManager> providers, boolean mustShow, boolean isNoads,
							   BillingStatus status)
	{
		// Every refresh calls back here, so this guard keeps the screens from being built twice.
		if (initialized)
			return;
		
		// If no GDPR, just go to the next activity
		if (!mustShow)
		{
			launchNext();
			return;
		}
		
		// A null list means providers are still pending. This callback does nothing until a later
		// update brings a list and a status with consentAvailable.
		if (providers != null && status.consentAvailable)
		{
			// If no provider, just go to the next activity
			if (providers.size() == 0)
			{
				launchNext();
				return;
			}
			
			// Flag it as initialized now
			initialized = true;
			
			// One screen per screen class
			HashMap<Class, GdprScreenFragment> map = new HashMap<>();
			
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			for (ConsentManager provider: providers)
			{
				// Providers that share a screen class get a single fragment, keyed by that class.
				if (provider.isOptedOut())
				{
					Class nextActivity = provider.getNextActivityClass();
					if (nextActivity == null)
						continue;
					
					GdprScreenFragment fragment = map.get(nextActivity);
					if (fragment != null)
						continue;
					
					try
					{
						// newInstance needs an accessible no-arg constructor. On failure the error
						// is logged and the provider gets no screen.
						fragment = (GdprScreenFragment)nextActivity.newInstance();
					}
					catch (Exception ex)
					{
						CrashReporting.logException(ex);
						continue;
					}
					
					map.put(nextActivity, fragment);
					screenTags.add(fragment.getScreenTag());
					screens.add(fragment);
					
					transaction.add(IdRes.gdpr_main_frame, fragment, fragment.getScreenTag());
				}
			}
			transaction.commitNow();
			
			for (ConsentManager provider: providers)
			{
				// Post-init actions come only from opted-out providers, including those with no
				// screen.
				if (!provider.isOptedOut())
					continue;
				
				Runnable r = provider.getPostInitAction();
				if (r != null)
					finishActions.add(r);
			}
			
			// Eventually, if no user screen to show, just move to the next activity
			if (screens.size() == 0)
				launchNext();
			else
			{
				showScreen(0, true);
			}
		}
	}
	
	private void showScreen(final int index, boolean withAnimation)
	{
		// Index of the screen currently visible
		screenIndex = index;
		
		// If the screen has no view yet, screenIndex is still recorded so that onResume can show
		// it later.
		View view = screens.get(index).getView();
		if (view ==  null)
			return;

		view.setVisibility(View.VISIBLE);
		
		if (!withAnimation)
			return;
		
		// Slide the screen in from the right
		ObjectAnimator obj = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, mainFrame.getWidth(), 0);
		obj.setDuration(200);
		obj.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationEnd(Animator animation)
			{
				// Hide splash screen
				if (index == 0)
				{
					splashFrame.setVisibility(View.INVISIBLE);
				}
				// Hide previous user screen
				else
				{
					View view = screens.get(index - 1).getView();
					if (view ==  null)
						return;

					view.setVisibility(View.INVISIBLE);
				}
			}
		});
		obj.start();
	}
}
