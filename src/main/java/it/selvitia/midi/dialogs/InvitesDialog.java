/*
 * Shows a two-button invitation alert with the app name filled into its message. Cancel only
 * closes it, while OK asks the host activity's inviteService to send an invitation.
 */
package it.selvitia.midi.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.midi.android.R;

import it.selvitia.midi.MidiActivityMain;
import it.selvitia.util.appcompat.BaseActivity;
import it.selvitia.util.appcompat.BaseDialogFragment;

public class InvitesDialog extends BaseDialogFragment {

    public static void show(BaseActivity activity) {
        new InvitesDialog().show(activity, "INVITES_DIALOG");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.DialogAlertFragmentTheme);
        builder.setTitle(R.string.invitation_dialog_title);
        // getString with a format argument substitutes the app_name string into the placeholder of
        // invitation_dialog_message.
        builder.setMessage(getString(R.string.invitation_dialog_message, getString(R.string.app_name)));
        builder.setIcon(R.drawable.baselinex_account_multiple_24);
        builder.setNegativeButton(android.R.string.cancel, null);
        // The cast below assumes the host is MidiActivityMain, although show accepts any
        // BaseActivity. Any other host makes the tap throw ClassCastException.
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((MidiActivityMain) getActivity()).inviteService.sendInvitation();
            }
        });
        return builder.create();
    }
}
