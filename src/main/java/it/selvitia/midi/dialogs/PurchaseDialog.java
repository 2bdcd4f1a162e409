/*
 * Shows a two-button alert for ad removal, with the app name filled into its message. Cancel only
 * closes it, while OK starts a purchase through the shared LicenseChecker instance.
 */
package it.selvitia.midi.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.midi.android.R;

import it.selvitia.util.appcompat.BaseActivity;
import it.selvitia.util.appcompat.BaseDialogFragment;
import it.selvitia.util.billing.LicenseChecker;

public class PurchaseDialog extends BaseDialogFragment {

    public static void show(BaseActivity activity) {
        new PurchaseDialog().show(activity, "PURCHASE_DIALOG");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.DialogAlertFragmentTheme);
        builder.setTitle(R.string.noads);
        builder.setMessage(getString(R.string.remove_ads_message_ask, getString(R.string.app_name)));
        builder.setIcon(R.drawable.baselinex_heart_24);
        builder.setNegativeButton(android.R.string.cancel, null);
        // getActivity() is read when OK is tapped, and that activity, not this fragment, is handed
        // to purchase.
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> LicenseChecker.getInstance().purchase(getActivity()));
        return builder.create();
    }
}
