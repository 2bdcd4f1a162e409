/*
 * Routes the dialog request for a CustomListPreferenceV7 to a ListPreferenceDialogFragment, while
 * every other preference type falls through to the standard PreferenceFragmentCompat handling.
 */
package it.selvitia.util.preferences;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

/**
 * Preference fragment with support for custom dialog fragments
 */
public abstract class CustomPreferenceFragment extends PreferenceFragmentCompat {

    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        final String dialog = "android.support.v7.preference.PreferenceFragment.DIALOG";
        // A fragment already shown under this tag suppresses a new dialog, so repeated taps do not
        // stack a second one.
        final Fragment existing = getParentFragmentManager().findFragmentByTag(dialog);

        if (preference instanceof CustomListPreferenceV7) {
            ListPreferenceDialogFragment pf = null;
            if (existing == null) {
                pf = ListPreferenceDialogFragment.newInstance(preference.getKey());
            }

            if (pf != null) {
                pf.setTargetFragment(this, 0);
                pf.show(getParentFragmentManager(), dialog);
            }
        } else {
            super.onDisplayPreferenceDialog(preference);
        }
    }

}
