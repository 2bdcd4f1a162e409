/*
 * Names the groups under which the lyrics charsets are listed. Each constant stores a string
 * resource id and resolves it with the caller's context when a label is asked for.
 */
package it.selvitia.midi;

import android.content.Context;

import com.midi.android.R;

import it.selvitia.midi.audio2.ProgramAdapter;

/**
 * The groups in which the lyrics charsets ({@link Charset2}) are listed.
 */
public enum CharsetGroup implements ProgramAdapter.GroupItem {
    UNICODE(R.string.charset_group_unicode),
    WESTERN(R.string.charset_group_western),
    CENTRAL_EUROPEAN(R.string.charset_group_central_european),
    BALTIC(R.string.charset_group_baltic),
    CYRILLIC(R.string.charset_group_cyrillic),
    GREEK(R.string.charset_group_greek),
    TURKISH(R.string.charset_group_turkish),
    HEBREW(R.string.charset_group_hebrew),
    ARABIC(R.string.charset_group_arabic),
    THAI(R.string.charset_group_thai),
    VIETNAMESE(R.string.charset_group_vietnamese),
    CHINESE(R.string.charset_group_chinese),
    JAPANESE(R.string.charset_group_japanese),
    KOREAN(R.string.charset_group_korean);

    private final int labelResId;

    CharsetGroup(int labelResId) {
        this.labelResId = labelResId;
    }

    @Override
    public String getLabel(Context context) {
        // Resolved on each call with no caching, so the label follows the given context's current
        // language.
        return context.getString(labelResId);
    }
}
