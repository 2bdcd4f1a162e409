package it.selvitia.util.oss;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import app.common.res.R;
import app.DebugFlags;

import it.selvitia.util.appcompat.BaseActivity;

/**
 * Show the open source entry details, i.e. the license text.
 */
public class OssDetailsActivity extends BaseActivity {

    /**
     * Shows the selected open source entry details, i.e. the license text.
     *
     * @param activity The caller context.
     * @param themeId  the theme.
     * @param entry    the open source entry.
     */
    public static void start(Activity activity, int themeId, OssEntry entry) {
        // OssListFragment routes here only entries that have an asset path.
        Intent intent = new Intent(activity, OssDetailsActivity.class);
        intent.putExtra("it.selvitia.oss.theme", themeId);
        intent.putExtra("it.selvitia.oss.entry", entry);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (DebugFlags.DEBUG)
            Log.d(tag, "onCreate");

        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        // The entry extra is required, because the code below dereferences it; start always
        // supplies it.
        OssEntry entry = intent.getParcelableExtra("it.selvitia.oss.entry");

        // The theme must be applied before setContentView to take effect.
        int themeId = intent.getIntExtra("it.selvitia.oss.theme", 0);
        if (themeId != 0)
            setTheme(themeId);

        setContentView(R.layout.oss_activity_details);

        TextView textView = (TextView) findViewById(R.id.oss_license_text);
        // A failed asset read gives null, which shows an empty text.
        textView.setText(entry.readLicenseText(this));

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(entry.getName());
    }
}
