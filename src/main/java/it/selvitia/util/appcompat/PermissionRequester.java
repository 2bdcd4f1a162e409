package it.selvitia.util.appcompat;

import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.DebugFlags;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * This class requests a set of permissions similarly to the runtime permission
 * requester, but it optionally shows a rationale dialog before actually asking.
 * A callback is called to communicate request result.
 */
@SuppressWarnings("WeakerAccess")
public class PermissionRequester
{
	public interface PermissionCallback
	{
		/**
		 * @param results A set of the permissions that were NOT actually
		 * granted.
		 */
		void onResult(PermissionRequester sender, Set<String> results);
	}

	private final BaseActivity activity;
	private final String[] permissions;
	private final int requestCode;
	private final PermissionCallback callback;
	private final int dialogTheme, dialogIcon, dialogTitle, dialogMessage;

	public PermissionRequester(BaseActivity activity, String permission, int requestCode, PermissionCallback callback)
	{
		this(activity, permission, requestCode, callback, 0, 0, 0, 0);
	}

	public PermissionRequester(BaseActivity activity, String permission, int requestCode, PermissionCallback callback, int dialogTheme, int dialogIcon, int dialogTitle, int dialogMessage)
	{
		this(activity, new String[] { permission }, requestCode, callback, dialogTheme, dialogIcon, dialogTitle, dialogMessage);
	}

	public PermissionRequester(BaseActivity activity, String[] permissions, int requestCode, PermissionCallback callback, int dialogTheme, int dialogIcon, int dialogTitle, int dialogMessage)
	{
		this.activity = activity;
		this.permissions = permissions;
		this.requestCode = requestCode;
		this.callback = callback;
		this.dialogTheme = dialogTheme;
		this.dialogIcon = dialogIcon;
		this.dialogTitle = dialogTitle;
		this.dialogMessage = dialogMessage;

		// Registers itself on construction; a later requester with the same code replaces this one
		// for results.
		activity.registerPermissionRequester(requestCode, this);
	}

	public String[] getPermissions()
	{
		return permissions;
	}

	/**
	 * Start requesting all permissions at once. If some permission needs a
	 * rationale and the rationale message exists, it shows an additional dialog
	 * with the given message. If the dialog is cancelled, the callback gets the
	 * missing permissions. Otherwise the system permission request is started.
	 */
	public void request()
	{
		requestAllowingRationale(true);
	}
	
	/**
	 * Start requesting all permissions at once; the rationale dialog may be
	 * shown only if canAsk is true.
	 */
	public void requestAllowingRationale(boolean canAsk)
	{
		if (DebugFlags.DEBUG) Log.d("PermissionRequester", "Requesting permissions " + Arrays.toString(this.permissions) + " canAsk:" + canAsk);
		// An empty missing set still calls the callback, synchronously, before returning.
		Set<String> missing = getMissingPermissions();
		if (missing.size() == 0)
		{
			if (DebugFlags.DEBUG) Log.d("PermissionRequester", "All permissions are granted");
			callback.onResult(this, missing);
			return;
		}
		if (DebugFlags.DEBUG) Log.d("PermissionRequester", "Missing permissions " + missing);

		/*
		 * If a message is set, we must check against rationale
		 */
		if (canAsk && dialogMessage != 0)
		{
			// A dialog message of 0 disables the rationale step.
			Set<String> toBeAsked = new HashSet<>(missing.size());

			// Show the rationale dialog only if some permission needs it
			for (String permission : missing)
				if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission))
					toBeAsked.add(permission);

			// Only the dialog is shown here; the system request follows if the user confirms, and
			// the callback then comes from handleResult.
			if (toBeAsked.size() != 0)
			{
				if (DebugFlags.DEBUG) Log.d("PermissionRequester", "Asking for permissions " + toBeAsked);
				PermissionRequestDialog.show(activity, requestCode, dialogTheme, dialogIcon, dialogTitle, dialogMessage);
				return;
			}
		}

		if (DebugFlags.DEBUG) Log.d("PermissionRequester", "Requesting missing permissions");
		// Only the missing permissions are asked for, not the whole list.
		ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), requestCode);
	}

	/**
	 * Order is not kept; a permission listed twice appears once.
	 */
	private Set<String> getMissingPermissions()
	{
		Set<String> missing = new HashSet<>(permissions.length);
		for (String permission : permissions)
		{
			if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED)
			{
				missing.add(permission);
			}
		}
		return missing;
	}

	/**
	 * Handles the result of a request, coming either from the system or from
	 * the rationale dialog, and calls the callback with the missing permissions.
	 * 
	 * @param permissions the permissions for requesting 
	 * @param grantResults the result from the permission system request
	 */
	public void handleResult(String[] permissions, int[] grantResults)
	{
		// An empty result arrives when the request was interrupted; no callback is made then.
		if (permissions.length == 0)
			return;

		// The placeholder name marks an answer from the rationale dialog. OK restarts the request
		// with the dialog disabled, so it cannot show twice in a row.
		if (permissions.length == 1 && "it.selvitia.dialogpermission".equals(permissions[0]))
		{
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
			{
				if (DebugFlags.DEBUG) Log.d("PermissionRequester", "Dialog request acknowledged");
				requestAllowingRationale(false);
				// the callback is called by the new request
				return;
			}
			else
			{
				if (DebugFlags.DEBUG) Log.d("PermissionRequester", "Dialog request dismissed");
			}
		}

		// Missing permissions are checked again rather than read from grantResults, so the result
		// matches the current grant state; a cancelled dialog reports all still missing.
		Set<String> missing = getMissingPermissions();
		if (DebugFlags.DEBUG) Log.d("PermissionRequester", "Request result reached: needed " + Arrays.toString(permissions) + ", missing " + missing);
		callback.onResult(this, missing);
	}
}
