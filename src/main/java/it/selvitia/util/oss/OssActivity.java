package it.selvitia.util.oss;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.common.res.R;
import app.DebugFlags;

import it.selvitia.util.appcompat.BaseActivity;

/**
 * The Activity that lists the {@link OssEntry}'s with support for clicking on them to show details
 * (see {@link OssDetailsActivity})..
 */
public class OssActivity extends BaseActivity {

    /**
     * Start the activity.
     *
     * @param activity     The activity caller.
     * @param themeId      the theme.
     * @param titleId      the title of the activity.
     * @param libraryNames the open source libraries. The array can be null.
     */
    public static void start(Activity activity, int themeId, String titleId, OssEntry[] libraryNames) {
        // These extra keys are shared with OssListFragment, which reads theme and entries from its
        // arguments. The title is a String, read back as a CharSequence.
        Intent intent = new Intent(activity, OssActivity.class);
        intent.putExtra("it.selvitia.oss.theme", themeId);
        intent.putExtra("it.selvitia.oss.title", titleId);
        intent.putExtra("it.selvitia.oss.entries", libraryNames);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (DebugFlags.DEBUG)
            Log.d(tag, "onCreate");

        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        // 0 means no theme. setTheme must run before setContentView so the layout inflates with
        // it.
        int themeId = intent.getIntExtra("it.selvitia.oss.theme", 0);
        if (themeId != 0)
            setTheme(themeId);

        setContentView(R.layout.oss_activity);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(intent.getCharSequenceExtra("it.selvitia.oss.title"));

        // On recreation the fragment is already restored, so adding it again would duplicate it.
        if (savedInstanceState == null) {
            Fragment frag = new OssListFragment();
            // The initial extras are passed as arguments to the fragment
            frag.setArguments(intent.getExtras());
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.oss_container, frag);
            ft.commit();
        }
    }
}
