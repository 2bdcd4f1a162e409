package it.selvitia.midi;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The font faces the lyrics can be drawn with. The system faces come from the platform, the
 * others from the fonts in the assets; CUSTOM is a user TTF file, loaded by its caller.
 * The name is the value stored in the preferences.
 */
public enum FontChoice {
    SERIF("serif", null),
    SANS_SERIF("sans_serif", null),
    SANS_SERIF_CONDENSED("sans_serif_condensed", null),
    BOOGALOO("boogaloo", "fonts/Boogaloo-Regular.ttf"),
    CHICLE("chicle", "fonts/Chicle-Regular.ttf"),
    FJALLA_ONE("fjalla_one", "fonts/FjallaOne-Regular.ttf"),
    KAVOON("kavoon", "fonts/Kavoon-Regular.ttf"),
    LOBSTER_TWO("lobster_two", "fonts/LobsterTwo-Regular.ttf"),
    PATUA_ONE("patua_one", "fonts/PatuaOne-Regular.ttf"),
    SALSA("salsa", "fonts/Salsa-Regular.ttf"),
    SHARE("share", "fonts/Share-Regular.ttf"),
    YANONE_KAFFEESATZ("yanone_kaffeesatz", "fonts/YanoneKaffeesatz-Regular.ttf"),
    CUSTOM("custom", null),
    DEFAULT("default", null),
    FALLBACK("fallback", null);

    private final String name;
    private final String assetPath;
    private Typeface typeface;

    FontChoice(String name, String assetPath) {
        this.name = name;
        this.assetPath = assetPath;
    }

    public String getName() {
        return name;
    }

    /**
     * @return the typeface of this face; for CUSTOM, DEFAULT and FALLBACK the platform default
     */
    public synchronized Typeface getTypeface(Context context) {
        if (typeface == null) {
            switch (this) {
                case SERIF:
                    typeface = Typeface.SERIF;
                    break;
                case SANS_SERIF:
                    typeface = Typeface.SANS_SERIF;
                    break;
                case SANS_SERIF_CONDENSED:
                    typeface = Typeface.create("sans-serif-condensed", Typeface.NORMAL);
                    break;
                case CUSTOM:
                case DEFAULT:
                case FALLBACK:
                    typeface = Typeface.DEFAULT;
                    break;
                default:
                    typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
                    break;
            }
        }
        return typeface;
    }

    /**
     * @return the face with the given name, or {@link #DEFAULT} for null or an unknown name
     */
    public static FontChoice fromName(String name) {
        for (FontChoice choice : values()) {
            if (choice.name.equals(name))
                return choice;
        }
        return DEFAULT;
    }
}
