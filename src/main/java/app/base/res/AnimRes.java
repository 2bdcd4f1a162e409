package app.base.res;

import com.midi.android.R;

/**
 * Animation resources of the GDPR screens.
 */
public final class AnimRes {
    public static final int gdpr_activity_enter = R.anim.gdpr_activity_enter;
    public static final int gdpr_activity_exit = R.anim.gdpr_activity_exit;

    private AnimRes() {
    }
}
