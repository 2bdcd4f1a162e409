package it.selvitia.util.appcompat;

import android.app.Dialog;
import android.os.Bundle;

/**
 * Informational dialog after a permission is refused; its OK button only dismisses and reports no
 * result.
 */
public class PermissionMissingDialog extends BaseDialogFragment
{
	private static final String
		KEY_DIALOGTHEME = "it.selvitia.permissionmissing.theme",
		KEY_ICON = "it.selvitia.permissionmissing.icon",
		KEY_TITLE = "it.selvitia.permissionmissing.title",
		KEY_MESSAGE = "it.selvitia.permissionmissing.message";
	
	/**
	 * All values are resource ids kept in the arguments, so the dialog can be rebuilt from them.
	 */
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
	public Dialog n(Bundle savedInstanceState)
	{
		Bundle args = p();
		androidx.appcompat.app.c_2.a_2 builder = new androidx.appcompat.app.c_2.a_2(k(), args.getInt(KEY_DIALOGTHEME));
		builder.c(args.getInt(KEY_TITLE));
		builder.b(args.getInt(KEY_MESSAGE));
		builder.c(android.R.string.ok, null);
		builder.a(args.getInt(KEY_ICON));
		return builder.a();
	}

}
