package it.selvitia.util.oss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.midi.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import it.selvitia.util.web.WebActivity;

/** The open-source licences list as the About dialog opens it, and its details. */
@RunWith(RobolectricTestRunner.class)
public class OssActivityTest {

    @Test
    public void listShowsTheGivenAndTheBuildsLibrariesAndOpensTheirLicences() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        OssActivity.start(host, 0, "Licences", new OssEntry[]{new OssEntry("Salsa", null, "foss/OFL-Salsa.txt", null)});
        OssActivity oss = Robolectric.buildActivity(OssActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = oss.findViewById(android.R.id.list);
        // the given entry first, then one per library of the raw licence list
        assertEquals(16, list.getAdapter().getItemCount());
        assertEquals("Salsa", ((TextView) row(list, 0).findViewById(R.id.list_oss_name)).getText().toString());
        assertEquals("AndroidX AppCompat", ((TextView) row(list, 1).findViewById(R.id.list_oss_name)).getText().toString());

        // an entry with a licence file opens the details screen with its text
        row(list, 0).performClick();
        Intent details = shadowOf(oss).getNextStartedActivity();
        OssDetailsActivity detailsActivity = Robolectric.buildActivity(OssDetailsActivity.class, details).setup().get();
        String text = ((TextView) detailsActivity.findViewById(R.id.oss_license_text)).getText().toString();
        assertTrue(text, text.contains("SIL Open Font License"));
        assertEquals("Salsa", detailsActivity.getSupportActionBar().getTitle().toString());

        // an entry with a licence address opens the web page viewer
        row(list, 1).performClick();
        Intent web = shadowOf(oss).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://developer.android.com/jetpack/androidx/releases/appcompat",
                web.getCharSequenceExtra("it.selvitia.web.url").toString());
    }

    private static android.view.View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
