package app.common.res;

/**
 * Layouts of the ads consent view.
 */
public final class LayoutRes {
    public static final int gdpr_edit_mopub = R.layout.gdpr_edit_mopub;

    private LayoutRes() {
    }
}
