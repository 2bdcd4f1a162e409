/*
 * Gives activities a way to defer work until they are resumed. runWhenResumed runs a callback at
 * once, unless onSaveInstanceState has set stateSaved. In that case the callback is queued in a
 * retained PendingActionFragment, and onPostResume runs and clears the queue. onPostCreate
 * attaches that fragment, so runWhenResumed needs onPostCreate to have run before it can queue.
 * Permission results are routed by request code to PermissionRequesters registered through
 * registerPermissionRequester, and putObject/getObject keep an int-keyed object store.
 */
package it.selvitia.util.appcompat;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.DebugFlags;

import java.util.Arrays;
import java.util.LinkedList;

public abstract class BaseActivity extends AppCompatActivity
{
	public interface OnReadyListener
	{
		void onReady(BaseActivity activity);
	}
	
	/**
	 * Headless fragment kept with setRetainInstance(true), so its queued callbacks survive the
	 * activity being recreated and are then run against the new instance.
	 */
	public static class PendingActionFragment extends Fragment
	{
		private LinkedList<OnReadyListener> pendingCallbacks = new LinkedList<>();
		
		@Override
		public void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			setRetainInstance(true);
		}
		
		/**
		 * Returns the new instance directly rather than looking it up again, because the add
		 * transaction is committed, not executed, so the caller can use the fragment before the
		 * transaction runs.
		 */
		public static PendingActionFragment getOrCreate(BaseActivity activity, String fragmentTag)
		{
			FragmentManager manager = activity.getSupportFragmentManager();
			PendingActionFragment fragment = (PendingActionFragment) manager.findFragmentByTag(fragmentTag);
			if (fragment == null)
			{
				fragment = new PendingActionFragment();
				FragmentTransaction transaction = manager.beginTransaction();
				transaction.add(fragment, fragmentTag);
				transaction.commit();
			}
			return fragment;
		}
	}
	
	/**
	 * Runtime subclass's simple name, used as the log tag by this class and subclasses.
	 */
	protected String tag = getClass().getSimpleName(); 
	
	/**
	 * Maps request codes to permission requesters. Results for a registered
	 * request code go to its requester instead of the superclass.
	 */
	private final SparseArray<PermissionRequester> permissionRequesters = new SparseArray<>();
	/**
	 * Object store for putObject/getObject: a put on an existing id replaces the old value, and a
	 * get on an unknown id yields null.
	 */
	private final SparseArray<Object> keyedObjects = new SparseArray<>();
	private PendingActionFragment actionsFragment;
	/**
	 * True from onSaveInstanceState until the next onPostResume; it decides whether runWhenResumed
	 * runs now or queues.
	 */
	private boolean stateSaved;

	/**
	 * Returns true when the callback ran immediately, and false when it was queued. For example, a
	 * dialog dismissed after onSaveInstanceState is queued here and closes at onPostResume.
	 */
	public final boolean runWhenResumed(OnReadyListener callback)
	{
		if (!isStateSaved())
		{
			callback.onReady(this);
			return true;
		}
		else
		{
			actionsFragment.pendingCallbacks.add(callback);
			return false;
		}
	}
	
	@Override
	public void applyOverrideConfiguration(Configuration overrideConfiguration)
	{
		// Calls super only outside API 21 and 22 (LOLLIPOP and LOLLIPOP_MR1); on those two
		// versions the override configuration is ignored.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1)
			super.applyOverrideConfiguration(overrideConfiguration);
	}

	@Override
	public ActionMode startSupportActionMode(ActionMode.Callback callback)
	{
		// Invalidating the new mode makes its callback's onPrepareActionMode run right after the
		// mode starts.
		ActionMode mode = super.startSupportActionMode(callback);
		if (mode != null)
			mode.invalidate();
		return mode;
	}
	
	public Object getObject(int id)
	{
		return keyedObjects.get(id);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The action bar's home/up item acts as back and is consumed by returning true.
		if (item.getItemId() == android.R.id.home)
		{
			// app icon in action bar clicked; go back
			onBackPressed();
			return true;
		}
		else
		{
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
		// The tag includes the full class name, so each activity class gets its own retained
		// fragment, and a recreated activity finds the same instance with its queue.
		actionsFragment = PendingActionFragment.getOrCreate(this, "Fragment-" + getClass().getName());
	}
	
	@Override
	protected void onPostResume()
	{
		super.onPostResume();
		// Cleared before the loop so a callback that calls runWhenResumed runs at once, instead of
		// adding to the list being iterated.
		stateSaved = false;
		for (OnReadyListener callback : actionsFragment.pendingCallbacks)
			callback.onReady(this);
		actionsFragment.pendingCallbacks.clear();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults)
	{
		// Request codes with no registered requester fall through to the superclass.
		PermissionRequester previousRequester = permissionRequesters.get(requestCode);

		if (previousRequester != null)
		{
			previousRequester.handleResult(permissions, grantResults);
		}
		else
		{
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
		
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		stateSaved = true;
	}
	
	public boolean isStateSaved()
	{
		return stateSaved;
	}
	
	public void putObject(int id, Object object)
	{
		keyedObjects.put(id, object);
	}

	/**
	 * Called by the PermissionRequester constructor; registering the same code again replaces the
	 * earlier requester.
	 */
	void registerPermissionRequester(int requestCode, PermissionRequester requester)
	{
		if (DebugFlags.DEBUG) Log.d(tag, "Registering permission requester on code " + requestCode + " for " + Arrays.toString(requester.getPermissions()));
		permissionRequesters.put(requestCode, requester);
	}
}
