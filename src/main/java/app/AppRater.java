package app;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import it.selvitia.util.appcompat.BaseActivity;
import it.selvitia.util.appcompat.BaseDialogFragment;

import java.util.Date;

/**
 * This dialog asks the user to rate the app
 */
public class AppRater extends BaseDialogFragment {

    /**
     * Root activity must implement this interface
     */
    public interface AppRaterHandler {
        /**
         * Called when the user has chosen to rate the app (true) or to do not rate it (false)
         *
         * @param result the user choose
         */
        public void onResult(final boolean result);
    }

    /**
     * Runs the handler and the preference write through dismissAfter, so they happen with the
     * dialog dismissal rather than at the moment of the click.
     */
    private void reportResult(final boolean result) {
        // report the result
        dismissAfter(new Runnable() {
            // The cast is safe only because showIfDue refuses to create this dialog for an
            // activity that does not implement AppRaterHandler.
            @Override
            public void run() {
                // call the activity handler
                ((AppRaterHandler) getActivity()).onResult(result);

                // this dialog shall not appear again
                neverShowAgain();
            }
        });
    }

    private void neverShowAgain() {
        if (DebugFlags.DEBUG)
            Log.i("AppRater", "We will not show again, bye");
        // Same preference file and key that showIfDue reads; once true, every later showIfDue with
        // atLeastRuns >= 0 returns false.
        SharedPreferences.Editor editor = getContext().getSharedPreferences("AppRater", 0).edit();
        editor.putBoolean("dontshowagain", true);
        // apply() writes asynchronously; the in-memory value is visible at once to later reads in
        // this process.
        editor.apply();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // retrieve the theme
        setStyle(1, getArguments().getInt("THEME"));
    }

    /**
     * Back press or touch outside counts as a permanent refusal: the flag is set, but no handler
     * result is reported.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);

        // the choose was to rate never
        neverShowAgain();
    }

    /**
     * Check if we shall show the rating dialog and display it. <BR> When the user acts to rate or
     * do not rate, the result is written in the interface {@link AppRaterHandler}
     *
     * @param baseActivity  The root activity
     * @param atLeastRuns   How many times the app has been launched
     * @param atLeastDays   How many days after the first app launch
     * @param themeResId    Theme for the dialog
     * @param layoutResId   Layout for the dialog
     * @param okButtonResId Resource ID of the OK button, to let the user rate
     * @param noButtonResId Resource ID of the "No thanks" button, to remove the question forever
     * @return true if the dialog is being shown, false in any other case
     */
    public static boolean showIfDue(BaseActivity baseActivity, int atLeastRuns, int atLeastDays,
                                    int themeResId, int layoutResId, int okButtonResId,
                                    int noButtonResId) {

        // shall not be duplicated
        if (baseActivity.getSupportFragmentManager().findFragmentByTag("AppRater") != null) {
            // The tag lookup keeps a second dialog from stacking on one already shown or restored
            // by the fragment manager.
            if (DebugFlags.DEBUG)
                Log.d("AppRater", "App rater already present");
            return false;
        }

        // the activity shall implement the interface
        if (!(baseActivity instanceof AppRater.AppRaterHandler)) {
            // Checked before any counter is touched, so a wrong activity never changes the stored
            // state.
            throw new IllegalStateException("The activity shall implement interface AppRaterHandler");
        }

        // if atLeastRuns < 0, we show the dialog always
        if (atLeastRuns >= 0) {
            // A negative atLeastRuns skips this whole block: the dialog shows even after "never
            // again", and no counter is updated.
            final SharedPreferences sharedPreferences =
                    baseActivity.getSharedPreferences("AppRater", 0);

            // shall we ever show the rating dialog?
            boolean dontshowagain = sharedPreferences.getBoolean("dontshowagain", false);
            if (dontshowagain) {
                if (DebugFlags.DEBUG)
                    Log.d("AppRater", "App rater dialog disabled");
                return false;
            }

            // manage counter of app launches
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // Counts calls to showIfDue, not app starts; every call that reaches here adds one,
            // shown or not.
            int nLaunches = sharedPreferences.getInt("launch_count", 0) + 1;
            editor.putInt("launch_count", nLaunches);

            // take first launch time, first set it to now, if not set
            long dateFirstLaunch = sharedPreferences.getLong("date_first_launch", 0);
            long nowTime = System.currentTimeMillis();
            // Zero marks "never recorded", so the first call stores the current time as the first
            // launch.
            if (dateFirstLaunch == 0) {
                editor.putLong("date_first_launch", nowTime);
                dateFirstLaunch = nowTime;
            }

            // write the counters
            editor.apply();

            if (DebugFlags.DEBUG)
                Log.i("AppRater", "App first run: " + new Date(dateFirstLaunch)
                        + ", launch count: " + nLaunches);

            // enough app launches?
            if (nLaunches < atLeastRuns) {
                if (DebugFlags.DEBUG)
                    Log.i("AppRater", "It is not yet time to show the App rate request dialog");
                return false;
            }

            // enough days passed from first app run?
            if (nowTime < dateFirstLaunch + atLeastDays * (24L * 60 * 60 * 1000)) {
                if (DebugFlags.DEBUG)
                    Log.i("AppRater", "It is not yet time to show the App rate request dialog");
                return false;
            }
        }

        // show the App Rater dialog
        if (DebugFlags.DEBUG)
            Log.i("AppRater", "Creating the App rate request dialog");
        // These keys are read back in onCreate (THEME) and onCreateView (LAYOUT, OK, NO).
        Bundle args = new Bundle();
        args.putInt("THEME", themeResId);
        args.putInt("LAYOUT", layoutResId);
        args.putInt("OK", okButtonResId);
        args.putInt("NO", noButtonResId);
        new AppRater().showWithArgs(baseActivity, "AppRater", args);
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();

        // view is build automatically according to given layout
        View view = inflater.inflate(args.getInt("LAYOUT"), container);
        if (DebugFlags.DEBUG)
            Log.i("AppRater", "Displaying the App rate request dialog");

        // button listener
        view.findViewById(args.getInt("OK")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DebugFlags.DEBUG)
                    Log.i("AppRater", "Rating request accepted");

                reportResult(true);
            }
        });

        // button listener
        view.findViewById(args.getInt("NO")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DebugFlags.DEBUG)
                    Log.i("AppRater", "Rating request denied");

                reportResult(false);
            }
        });

        return view;
    }
}
