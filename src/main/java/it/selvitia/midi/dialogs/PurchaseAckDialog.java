/*
 * Shows a one-button alert built from the ads-removed title and acknowledgement message. It
 * carries no arguments and starts no further action.
 */
package it.selvitia.midi.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.midi.android.R;

import it.selvitia.util.appcompat.BaseActivity;
import it.selvitia.util.appcompat.BaseDialogFragment;

public class PurchaseAckDialog extends BaseDialogFragment {

    public static void show(BaseActivity activity) {
        new PurchaseAckDialog().show(activity, "PURCHASE_ACK_DIALOG");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.DialogAlertFragmentTheme);
        builder.setTitle(R.string.noads_removed);
        builder.setMessage(R.string.remove_ads_message_ack);
        builder.setIcon(R.drawable.baselinex_heart_24);
        // A null listener means OK only dismisses the dialog.
        builder.setPositiveButton(android.R.string.ok, null);
        return builder.create();
    }
}
