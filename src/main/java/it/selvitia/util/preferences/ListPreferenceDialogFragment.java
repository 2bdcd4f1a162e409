/*
 * Shows a single-choice list for a CustomListPreferenceV7 and writes the chosen entry value back
 * to it. onCreate takes the selected index and both arrays from the preference on first creation
 * or from the saved Bundle after recreation, and onSaveInstanceState stores them again. Tapping a
 * row records its index, reports a positive click and dismisses, so the base class calls
 * onDialogClosed with true.
 */
package it.selvitia.util.preferences;

import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Bundle;

import androidx.preference.ListPreference;
import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceDialogFragmentCompat;

import java.util.ArrayList;

/**
 * List dialog fragment
 */
public class ListPreferenceDialogFragment extends PreferenceDialogFragmentCompat {

    private static final String SAVE_STATE_INDEX = "ListPreferenceDialogFragment.index";
    private static final String SAVE_STATE_ENTRIES = "ListPreferenceDialogFragment.entries";
    private static final String SAVE_STATE_ENTRY_VALUES = "ListPreferenceDialogFragment.entryValues";

    /**
     * Position in entryValues of the current choice; -1 when the stored value matches no entry,
     * which leaves no row checked and makes onDialogClosed ignore the close.
     */
    private int selectedIndex;
    private CharSequence[] entries;
    private CharSequence[] entryValues;

    /**
     * The base class finds the preference again through this key, asking the target fragment set
     * by CustomPreferenceFragment.
     */
    public static ListPreferenceDialogFragment newInstance(String key) {
        final ListPreferenceDialogFragment f = new ListPreferenceDialogFragment();
        final Bundle b = new Bundle(1);
        b.putString("key", key);
        f.setArguments(b);

        return f;
    }

    private CustomListPreferenceV7 getListPreference() {
        return (CustomListPreferenceV7) getPreference();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a fresh creation reads the preference; after recreation the Bundle holds the state,
        // so a pending choice survives rotation.
        if (savedInstanceState == null) {
            final ListPreference preference = getListPreference();

            if (preference.getEntries() == null || preference.getEntryValues() == null) {
                throw new IllegalStateException(
                        "CustomListPreferenceV7 requires an entries array and an entryValues array.");
            }

            // findIndexOfValue yields -1 for a value absent from entryValues, e.g. a stored "7"
            // when entryValues is {"1", "2"}.
            selectedIndex = preference.findIndexOfValue(preference.getValue());
            entries = preference.getEntries();
            entryValues = preference.getEntryValues();
        } else {
            // The index defaults to 0 if its key is missing, and each array comes back null when
            // its key is absent.
            selectedIndex = savedInstanceState.getInt(SAVE_STATE_INDEX, 0);
            entries = restoreCharSequenceArray(savedInstanceState, SAVE_STATE_ENTRIES);
            entryValues = restoreCharSequenceArray(savedInstanceState, SAVE_STATE_ENTRY_VALUES);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(SAVE_STATE_INDEX, selectedIndex);
        saveCharSequenceArray(outState, SAVE_STATE_ENTRIES, entries);
        saveCharSequenceArray(outState, SAVE_STATE_ENTRY_VALUES, entryValues);
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        final CustomListPreferenceV7 preference = getListPreference();
        if (positiveResult && selectedIndex >= 0) {
            final String value = entryValues[selectedIndex].toString();
            // A false return from the change listener vetoes the change and leaves the stored
            // value untouched.
            if (preference.callChangeListener((Object) value)) {
                preference.setValue(value);
            }
        }
    }

    /**
     * Bundles hold String lists, so each item is converted with toString, which keeps the text but
     * drops any styling spans.
     */
    private static void saveCharSequenceArray(Bundle bundle, String key, CharSequence[] array) {
        final ArrayList<String> arrayList = new ArrayList<>(array.length);
        for (CharSequence item : array) {
            arrayList.add(item.toString());
        }

        bundle.putStringArrayList(key, arrayList);
    }

    private static CharSequence[] restoreCharSequenceArray(Bundle bundle, String key) {
        final ArrayList<String> arrayList = bundle.getStringArrayList(key);
        return (arrayList == null) ? null : arrayList.toArray(new CharSequence[arrayList.size()]);
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);

        // The row layout comes from the theme's AlertDialog style, and getResourceId gives 0 if
        // none is defined; recycle must follow the last read.
        final TypedArray ta = getContext().obtainStyledAttributes(null, androidx.appcompat.R.styleable.AlertDialog,
                                                         androidx.appcompat.R.attr.alertDialogStyle, 0);

        final int layout = ta.getResourceId(androidx.appcompat.R.styleable.AlertDialog_singleChoiceItemLayout, 0);

        ta.recycle();

        // The adapter comes from the preference so subclasses can override createAdapter; its item
        // ids equal row positions.
        builder.setSingleChoiceItems(getListPreference().createAdapter(getContext(), layout, android.R.id.text1,
                                                    getListPreference().getEntries()), selectedIndex,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selectedIndex = which;

                        // Clicking on an item simulates the positive button
                        // click, and dismisses the dialog.
                        ListPreferenceDialogFragment.this.onClick(dialog,
                                                                  DialogInterface.BUTTON_POSITIVE);

                        dialog.dismiss();
                    }
                });

        /*
         * The typical interaction for list-based dialogs is to have
         * click-on-an-item dismiss the dialog instead of the user having to
         * press 'Ok'.
         */
        builder.setPositiveButton(null, null);
    }
}
