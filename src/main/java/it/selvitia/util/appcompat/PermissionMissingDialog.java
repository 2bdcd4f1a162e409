/*
 * Shows an informational alert about a missing permission. show() packs theme, icon, title and
 * message resource ids into arguments and goes through showWithArgs. The dialog therefore appears
 * at once or after the activity's next resume, under a fixed tag. onCreateDialog reads everything
 * from getArguments(), so instances must be created through show().
 */
package it.selvitia.util.appcompat;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

public class PermissionMissingDialog extends BaseDialogFragment
{
	private static final String
		KEY_DIALOGTHEME = "it.selvitia.permissionmissing.theme",
		KEY_ICON = "it.selvitia.permissionmissing.icon",
		KEY_TITLE = "it.selvitia.permissionmissing.title",
		KEY_MESSAGE = "it.selvitia.permissionmissing.message";
	
	public static void show(BaseActivity activity,
		int dialogTheme,
		int icon, int title, int message)
	{
		Bundle arguments = new Bundle();
		arguments.putInt(KEY_DIALOGTHEME, dialogTheme);
		arguments.putInt(KEY_ICON, icon);
		arguments.putInt(KEY_TITLE, title);
		arguments.putInt(KEY_MESSAGE, message);
		PermissionMissingDialog dialog = new PermissionMissingDialog();
		dialog.showWithArgs(activity, "PERMISSION_MISSING_DIALOG", arguments);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		Bundle args = getArguments();
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), args.getInt(KEY_DIALOGTHEME));
		builder.setTitle(args.getInt(KEY_TITLE));
		builder.setMessage(args.getInt(KEY_MESSAGE));
		// A null listener means OK only closes the dialog.
		builder.setPositiveButton(android.R.string.ok, null);
		builder.setIcon(args.getInt(KEY_ICON));
		return builder.create();
	}

}
