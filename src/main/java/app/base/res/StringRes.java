/*
 * Re-exports three string resource ids of the generated R class as constants in this package; the
 * private constructor prevents instances.
 */
package app.base.res;

import com.midi.android.R;

/**
 * Strings of the GDPR preferences.
 */
public final class StringRes {
    public static final int gdpr_preference_category = R.string.gdpr_preference_category;
    public static final int gdpr_preference_reset_item = R.string.gdpr_preference_reset_item;
    public static final int gdpr_preference_reset_item_description = R.string.gdpr_preference_reset_item_description;

    private StringRes() {
    }
}
