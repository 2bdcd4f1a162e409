/*
 * Shows a two-button alert built from the headphones title and text resources. Cancel only closes
 * it, while OK calls requestRecordPermission on the host activity.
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

public class HeadphonesDialog extends BaseDialogFragment {

    public static void show(BaseActivity activity) {
        new HeadphonesDialog().show(activity, "HEADPHONES_DIALOG");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.DialogAlertFragmentTheme);
        builder.setTitle(R.string.headphones_recommended_title);
        builder.setMessage(R.string.headphones_recommended_text);
        builder.setIcon(R.drawable.baseline_headset_24);
        builder.setNegativeButton(android.R.string.cancel, null);
        // getActivity() is cast to MidiActivityMain even though show accepts any BaseActivity. The
        // dialog must therefore be shown from the main activity, or the tap throws
        // ClassCastException.
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((MidiActivityMain) getActivity()).requestRecordPermission();
            }
        });
        return builder.create();
    }
}
