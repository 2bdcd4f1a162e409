/*
 * Shows an error alert whose title resource and message text travel in the fragment's argument
 * bundle. Inside the app, showError turns an exception into text, and showErrorMessage packs the
 * bundle and shows the dialog. From MidiService, createErrorIntent packs the same two values into
 * a PendingIntent aimed at MidiActivityMain. When that intent is delivered, showFromIntent reuses
 * its extras as the dialog arguments. Both paths must use the keys that onCreateDialog reads.
 */
package it.selvitia.midi.dialogs;

import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.midi.android.R;

import it.selvitia.midi.MidiActivityMain;
import it.selvitia.midi.Messages;
import it.selvitia.midi.midiplayer.service.MidiService;
import it.selvitia.util.appcompat.BaseActivity;
import it.selvitia.util.appcompat.BaseDialogFragment;

public class ErrorDialog extends BaseDialogFragment {

    /**
     * This custom action marks intents built by createErrorIntent, so showFromIntent can tell them
     * apart from other launches of the main activity.
     */
    private static final String ERROR_DIALOG_ACTION = "it.selvitia.midi.errordialog";
    private static final String ERROR_DIALOG_TITLE = "it.selvitia.midi.title";
    private static final String ERROR_DIALOG_MESSAGE = "it.selvitia.midi.message";


    public static void showError(BaseActivity activity, int titleRes, Exception e) {
        String text = Messages.getErrorText(activity, e);
        showErrorMessage(activity, titleRes, text);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.DialogAlertFragmentTheme);
        // These literal keys equal ERROR_DIALOG_TITLE and ERROR_DIALOG_MESSAGE. If a constant
        // changes without them, getInt returns 0 and getString returns null.
        builder.setTitle(args.getInt("it.selvitia.midi.title"));
        builder.setMessage(args.getString("it.selvitia.midi.message"));
        builder.setPositiveButton(android.R.string.ok, null);
        builder.setIcon(R.drawable.baseline_warning_24);
        return builder.create();
    }

    public static void showErrorMessage(BaseActivity activity, int titleRes, String text) {
        Bundle args = new Bundle();
        args.putInt(ERROR_DIALOG_TITLE, titleRes);
        args.putString(ERROR_DIALOG_MESSAGE, text);
        new ErrorDialog().showWithArgs(activity, "ERROR_DIALOG", args);
    }

    // Intent that opens the main activity and shows the error dialog there
    public static PendingIntent createErrorIntent(MidiService midiService, int titleRes, String text) {
        Intent intent = new Intent(midiService, MidiActivityMain.class);
        intent.setAction(ERROR_DIALOG_ACTION);
        Bundle args = new Bundle();
        args.putInt(ERROR_DIALOG_TITLE, titleRes);
        args.putString(ERROR_DIALOG_MESSAGE, text);
        intent.putExtras(args);
        // With request code 0 and the same action, FLAG_UPDATE_CURRENT lets a later error replace
        // the extras of a pending one. FLAG_ONE_SHOT lets the intent fire once, and FLAG_IMMUTABLE
        // stops the sender from altering it.
        return PendingIntent.getActivity(midiService, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public static boolean showFromIntent(MidiActivityMain activity, Intent intent) {
        if (!ERROR_DIALOG_ACTION.equals(intent.getAction()))
            return false;
        // The extras are used as is, so they must hold the title and message keys that
        // createErrorIntent put in.
        new ErrorDialog().showWithArgs(activity, "ERROR_DIALOG", intent.getExtras());
        return true;
    }
}
