/*
 * Lists the charsets offered for decoding lyrics, each pairing a Java charset name with a
 * CharsetGroup for a grouped list. fromName turns a stored preference string back into a constant,
 * falling back to DEFAULT. toCharset resolves the name through Charset.forName when text must be
 * decoded. As a child item of the list adapter, its label is the raw charset name.
 */
package it.selvitia.midi;

import android.content.Context;

import it.selvitia.midi.audio2.ProgramAdapter;

import java.nio.charset.Charset;

/**
 * The charsets the lyrics can be decoded with, each in its {@link CharsetGroup}.
 * The name is the Java charset name, also the value stored in the preferences.
 */
public enum Charset2 implements ProgramAdapter.ChildItem {
    UTF_8("UTF-8", CharsetGroup.UNICODE),
    UTF_16("UTF-16", CharsetGroup.UNICODE),
    /**
     * DEFAULT is windows-1252, not UTF-8, so an unknown or missing stored name decodes lyrics as
     * windows-1252.
     */
    DEFAULT("windows-1252", CharsetGroup.WESTERN),
    ISO_8859_1("ISO-8859-1", CharsetGroup.WESTERN),
    ISO_8859_15("ISO-8859-15", CharsetGroup.WESTERN),
    WINDOWS_1250("windows-1250", CharsetGroup.CENTRAL_EUROPEAN),
    ISO_8859_2("ISO-8859-2", CharsetGroup.CENTRAL_EUROPEAN),
    WINDOWS_1257("windows-1257", CharsetGroup.BALTIC),
    ISO_8859_4("ISO-8859-4", CharsetGroup.BALTIC),
    WINDOWS_1251("windows-1251", CharsetGroup.CYRILLIC),
    KOI8_R("KOI8-R", CharsetGroup.CYRILLIC),
    ISO_8859_5("ISO-8859-5", CharsetGroup.CYRILLIC),
    WINDOWS_1253("windows-1253", CharsetGroup.GREEK),
    ISO_8859_7("ISO-8859-7", CharsetGroup.GREEK),
    WINDOWS_1254("windows-1254", CharsetGroup.TURKISH),
    ISO_8859_9("ISO-8859-9", CharsetGroup.TURKISH),
    WINDOWS_1255("windows-1255", CharsetGroup.HEBREW),
    ISO_8859_8("ISO-8859-8", CharsetGroup.HEBREW),
    WINDOWS_1256("windows-1256", CharsetGroup.ARABIC),
    ISO_8859_6("ISO-8859-6", CharsetGroup.ARABIC),
    TIS_620("TIS-620", CharsetGroup.THAI),
    WINDOWS_1258("windows-1258", CharsetGroup.VIETNAMESE),
    GBK("GBK", CharsetGroup.CHINESE),
    BIG_5("Big5", CharsetGroup.CHINESE),
    SHIFT_JIS("Shift_JIS", CharsetGroup.JAPANESE),
    EUC_JP("EUC-JP", CharsetGroup.JAPANESE),
    EUC_KR("EUC-KR", CharsetGroup.KOREAN);

    private final String name;
    private final CharsetGroup group;

    Charset2(String name, CharsetGroup group) {
        this.name = name;
        this.group = group;
    }

    public String getName() {
        return name;
    }

    public CharsetGroup getGroup() {
        return group;
    }

    /**
     * Charset.forName looks the name up on each call and throws if the runtime does not support
     * it.
     */
    public Charset toCharset() {
        return Charset.forName(name);
    }

    @Override
    public String getLabel(Context context) {
        // The label is the charset name itself, not localized, so the context is not used.
        return name;
    }

    /**
     * @return the charset with the given name (case ignored), or {@link #DEFAULT} for null or an
     *         unknown name
     */
    public static Charset2 fromName(String name) {
        if (name != null) {
            for (Charset2 charset : values()) {
                // The match ignores case: "utf-8" gives UTF_8 and "big5" gives BIG_5. The scan
                // goes through all 27 constants in declaration order, and the names are distinct,
                // so at most one can match.
                if (charset.name.equalsIgnoreCase(name))
                    return charset;
            }
        }
        // Reached for null and for any name that did not match.
        return DEFAULT;
    }
}
