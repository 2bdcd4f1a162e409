package it.selvitia.util.preferences;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.preference.g;

/**
 * Preference fragment with support for custom dialog fragments
 */
public abstract class CustomPreferenceFragment extends g {

    @Override
    public void a(Preference preference) {
        // The base preference fragment uses this same tag for its dialogs. If a dialog with it
        // already exists, for example after rotation, no second one is opened.
        final String dialog = "android.support.v7.preference.PreferenceFragment.DIALOG";
        final Fragment existing = w().b(dialog);

        if (preference instanceof CustomListPreferenceV7) {
            ListPreferenceDialogFragment pf = null;
            if (existing == null) {
                pf = ListPreferenceDialogFragment.newInstance(preference.h());
            }

            if (pf != null) {
                pf.a(this, 0);
                pf.a(w(), dialog);
            }
        } else {
            super.a(preference);
        }
    }

}
