/*
 * Lets the user pick one downloadable SoundFont from a list of labels and reports the picked index
 * to the list fragment that opened the dialog. show stores the labels in the arguments, and
 * onCreateDialog builds the list from them, so the choices survive recreation of the dialog.
 */
package it.selvitia.midi.soundfont;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AlertDialog;

import com.midi.android.R;

import it.selvitia.util.appcompat.BaseActivity;
import it.selvitia.util.appcompat.BaseDialogFragment;

public class SoundFontDownloadDialog extends BaseDialogFragment {

    /**
     * Items travel in the arguments under "it.selvitia.midi.items", the same key read back when the
     * dialog is built. The list fragment is the target that receives the choice.
     */
    public static void show(BaseActivity activity, CharSequence[] items, SoundFontListFragment target) {
        Bundle args = new Bundle();
        args.putCharSequenceArray("it.selvitia.midi.items", items);

        SoundFontDownloadDialog efd = new SoundFontDownloadDialog();
        efd.showWithTarget(activity,"DOWNLOAD_DIALOG", args, target, 0);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        ArrayAdapter adapter = new ArrayAdapter(requireContext(),
                R.layout.dialog_list_item,
                android.R.id.text1,
                args.getCharSequenceArray("it.selvitia.midi.items"));
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity(), R.style.DialogAlertFragmentTheme);
        builder.setTitle(R.string.soundfont_download_dialog);
        // which is the clicked position in the items array and is passed unchanged to
        // onDownloadResult. The AlertDialog closes after the click.
        builder.setAdapter(adapter, (dialog, which) ->  {
            SoundFontListFragment target = (SoundFontListFragment) getTargetFragment();
            target.onDownloadResult(which);
        });
        // Cancel has no listener, so it only dismisses the dialog and the target receives no call.
        builder.setNegativeButton(android.R.string.cancel, null);
        return builder.create();
    }

}
