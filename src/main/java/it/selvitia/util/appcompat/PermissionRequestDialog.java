/*
 * Rationale dialog used by PermissionRequester. It reports the user's choice through the
 * activity's onRequestPermissionsResult, using the requester's request code and the single
 * permission name "it.selvitia.dialogpermission". BaseActivity routes that call to the registered
 * requester, whose handleResult recognises the name. GRANTED, sent by OK, starts the system
 * request; DENIED, sent on cancel, delivers the missing permissions to the callback. Arguments are
 * set by show() and read again in onCreateDialog and onCancel.
 */
package it.selvitia.util.appcompat;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

public class PermissionRequestDialog extends BaseDialogFragment
{
	private static final String
		KEY_REQUESTCODE = "it.selvitia.permissionrequest.requestcode",
		KEY_DIALOGTHEME = "it.selvitia.permissionrequest.theme",
		KEY_ICON = "it.selvitia.permissionrequest.icon",
		KEY_TITLE = "it.selvitia.permissionrequest.title",
		KEY_MESSAGE = "it.selvitia.permissionrequest.message";

	/**
	 * Builds a one-element result: GRANTED when canAsk is true, DENIED otherwise.
	 */
	private void sendPermissionResult(int requestCode, boolean canAsk)
	{
		getActivity().onRequestPermissionsResult(requestCode,
				new String[] { "it.selvitia.dialogpermission" },
				new int[] { canAsk ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED });
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		Bundle args = getArguments();
		// Read once here and captured by the OK listener.
		int requestCode = args.getInt(KEY_REQUESTCODE);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), args.getInt(KEY_DIALOGTHEME));
		builder.setTitle(args.getInt(KEY_TITLE));
		builder.setMessage(args.getInt(KEY_MESSAGE));
		// Pressing OK dismisses rather than cancels, so onCancel does not also report a refusal.
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				sendPermissionResult(requestCode, true);
			}
		});
		builder.setIcon(args.getInt(KEY_ICON));
		return builder.create();
	}

	/**
	 * Cancelling the dialog is reported as a refused request.
	 */
	@Override
	public void onCancel(DialogInterface dialog)
	{
		super.onCancel(dialog);
		// The request code is read from the arguments, as in onCreateDialog.
		sendPermissionResult(getArguments().getInt(KEY_REQUESTCODE), false);
	}

	public static void show(BaseActivity activity,
			int requestCode,
			int dialogTheme,
			int icon,
			int title,
			int message)
	{
		Bundle arguments = new Bundle();
		arguments.putInt(KEY_REQUESTCODE, requestCode);
		arguments.putInt(KEY_DIALOGTHEME, dialogTheme);
		arguments.putInt(KEY_ICON, icon);
		arguments.putInt(KEY_TITLE, title);
		arguments.putInt(KEY_MESSAGE, message);
		PermissionRequestDialog dialog = new PermissionRequestDialog();
		dialog.showWithArgs(activity, "PERMISSION_REQUEST_DIALOG", arguments);
	}
}
