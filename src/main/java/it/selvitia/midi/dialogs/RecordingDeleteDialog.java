/*
 * Shows a two-button confirmation with a warning icon before a recording is deleted. Cancel only
 * closes it, while OK calls deleteRecording on the player fragment.
 */
package it.selvitia.midi.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.midi.android.R;

import it.selvitia.midi.playback.MidiPlayerFragment;
import it.selvitia.util.appcompat.BaseActivity;
import it.selvitia.util.appcompat.BaseDialogFragment;

public class RecordingDeleteDialog extends BaseDialogFragment {

    /**
     * show passes no arguments, so the dialog never says which recording is meant, and
     * deleteRecording takes none either.
     */
    public static void show(BaseActivity activity) {
        new RecordingDeleteDialog().show(activity, "RECORDING_DELETE_DIALOG");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.DialogAlertFragmentTheme);
        builder.setTitle(R.string.recording_delete_title);
        builder.setMessage(R.string.recording_delete_text);
        builder.setIcon(R.drawable.baseline_warning_24);
        builder.setNegativeButton(android.R.string.cancel, null);
        // MidiPlayerFragment.obtainInstance is called only when OK is tapped, so the dialog keeps
        // no reference to the player fragment while it is open.
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // On confirm, the recording is deleted through the player fragment for the host
                // activity.
                MidiPlayerFragment.obtainInstance(getActivity()).deleteRecording();
            }
        });
        return builder.create();
    }
}
