package app.base.res;

import com.midi.android.R;

/**
 * Layouts of the GDPR screens.
 */
public final class LayoutRes {
    public static final int gdpr_screen_main = R.layout.gdpr_screen_main;

    private LayoutRes() {
    }
}
