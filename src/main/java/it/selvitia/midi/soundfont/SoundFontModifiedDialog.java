/*
 * Asks for confirmation before leaving with unsaved sound font changes, offering cancel, discard
 * and save. Discard and save call into the hosting SoundFontActivity's list fragment, and both of
 * those calls finish the activity, so the dialog must be shown from that activity.
 */
package it.selvitia.midi.soundfont;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.midi.android.R;

import it.selvitia.util.appcompat.BaseActivity;
import it.selvitia.util.appcompat.BaseDialogFragment;

/**
 * Messaggio di conferma per la cancellazione delle modifiche.
 */
public class SoundFontModifiedDialog extends BaseDialogFragment {

    /**
     * Shown under the tag SOUNDFONT_MODIFIED_DIALOG.
     */
    public static void show(BaseActivity activity) {
        SoundFontModifiedDialog dlg = new SoundFontModifiedDialog();
        dlg.show(activity, "SOUNDFONT_MODIFIED_DIALOG");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity(), R.style.DialogAlertFragmentTheme);
        builder.setTitle(R.string.sf_modified_title);
        builder.setMessage(R.string.sf_modified_text);
        builder.setIcon(R.drawable.baseline_warning_24);
        // With a null listener, cancel only closes the dialog and leaves the activity and its
        // changes as they are.
        builder.setNegativeButton(R.string.sf_modified_cancel, null);
        // Discard restores the saved configuration through restoreAndFinish, which also finishes the
        // activity.
        builder.setNeutralButton(R.string.sf_modified_discard, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((SoundFontActivity) requireActivity()).listFragment.restoreAndFinish();
            }
        });
        // Save writes the current list as the saved configuration and then finishes the activity.
        builder.setPositiveButton(R.string.sf_modified_save, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((SoundFontActivity) requireActivity()).listFragment.saveAndFinish();
            }
        });

        return builder.create();
    }
}
