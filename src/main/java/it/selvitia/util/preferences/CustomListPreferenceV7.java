package it.selvitia.util.preferences;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;

import androidx.preference.ListPreference;

/**
 * ListPreference whose dialog is shown by {@link ListPreferenceDialogFragment}.
 * <p/>
 * The preference needs an entries and an entryValues array. A {@link CustomPreferenceFragment}
 * shows the dialog when this preference is displayed.
 */
public class CustomListPreferenceV7 extends ListPreference {

    public CustomListPreferenceV7(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Adapter factory that the dialog fragment calls to build its single-choice list; a subclass
     * can override it to supply its own row adapter.
     */
    protected CharSequenceAdapter createAdapter(Context context, int resource,
                                                int textViewResourceId, CharSequence[] objects) {
        return new CharSequenceAdapter(context, resource, textViewResourceId, objects);
    }

    protected static class CharSequenceAdapter extends ArrayAdapter<CharSequence> {

        public CharSequenceAdapter(Context context, int resource, int textViewResourceId,
                                   CharSequence[] objects) {
            super(context, resource, textViewResourceId, objects);
        }

        /**
         * Ids equal positions, so they stay stable only while the entries array is not replaced.
         * hasStableIds below depends on that.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }
    }
}
