package it.selvitia.util.appcompat;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Rationale dialog for PermissionRequester; its answer goes back through the activity's permission
 * result path under a placeholder permission name.
 */
public class PermissionRequestDialog extends BaseDialogFragment
{
	private static final String
		KEY_REQUESTCODE = "it.selvitia.permissionrequest.requestcode",
		KEY_DIALOGTHEME = "it.selvitia.permissionrequest.theme",
		KEY_ICON = "it.selvitia.permissionrequest.icon",
		KEY_TITLE = "it.selvitia.permissionrequest.title",
		KEY_MESSAGE = "it.selvitia.permissionrequest.message";

	private void sendPermissionResult(int requestCode, boolean canAsk)
	{
		// The single placeholder name lets PermissionRequester.handleResult tell this answer from
		// a system result; OK maps to granted, cancel to denied.
		k().onRequestPermissionsResult(requestCode,
				new String[] { "it.selvitia.dialogpermission" },
				new int[] { canAsk ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED });
	}

	@Override
	public Dialog n(Bundle savedInstanceState)
	{
		Bundle args = p();
		int requestCode = args.getInt(KEY_REQUESTCODE);
		androidx.appcompat.app.c_2.a_2 builder = new androidx.appcompat.app.c_2.a_2(k(), args.getInt(KEY_DIALOGTHEME));
		builder.c(args.getInt(KEY_TITLE));
		builder.b(args.getInt(KEY_MESSAGE));
		builder.c(android.R.string.ok, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				sendPermissionResult(requestCode, true);
			}
		});
		builder.a(args.getInt(KEY_ICON));
		return builder.a();
	}

	/**
	 * Cancelling the dialog is reported as a refused request.
	 */
	@Override
	public void onCancel(DialogInterface dialog)
	{
		super.onCancel(dialog);
		// The request code is read from the arguments, since the dialog may have been recreated
		// after show.
		sendPermissionResult(p().getInt(KEY_REQUESTCODE), false);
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
