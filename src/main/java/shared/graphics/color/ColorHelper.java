package shared.graphics.color;

/**
 * Colour helpers.
 */
public final class ColorHelper {

    private ColorHelper() {
    }

    /**
     * Returns the colour with its alpha replaced.
     *
     * @param color an ARGB colour
     * @param alpha the new alpha, 0..255
     */
    public static int withAlpha(int color, int alpha) {
        return (color & 0x00FFFFFF) | ((alpha & 0xFF) << 24);
    }
}
