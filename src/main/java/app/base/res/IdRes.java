package app.base.res;

import com.midi.android.R;

/**
 * View ids of the GDPR screens.
 */
public final class IdRes {
    public static final int gdpr_main_frame = R.id.gdpr_main_frame;
    public static final int gdpr_splash_frame = R.id.gdpr_splash_frame;

    private IdRes() {
    }
}
