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

    public static void show(BaseActivity activity) {
        SoundFontModifiedDialog dlg = new SoundFontModifiedDialog();
        dlg.show(activity, "SOUNDFONT_MODIFIED_DIALOG");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(k(), R.style.DialogAlertFragmentTheme);
        builder.c(R.string.sf_modified_title);
        builder.b(R.string.sf_modified_text);
        builder.a(R.drawable.baseline_warning_24);
        // Cancel has no listener, so the changes are kept.
        builder.a(R.string.sf_modified_cancel, null);
        // Discard restores the saved configuration through updateEmptyView and then finishes the
        // activity.
        builder.b(R.string.sf_modified_discard, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((SoundFontActivity) k()).listFragment.updateEmptyView();
            }
        });
        // Save writes the configuration and then finishes. A failed write still finishes after
        // showing its error.
        builder.c(R.string.sf_modified_save, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((SoundFontActivity) k()).listFragment.saveAndFinish();
            }
        });

        return builder.a();
    }
}
