package it.selvitia.util.oss;

import android.app.Application;
import android.content.res.Resources;
import android.os.Parcelable;

import androidx.lifecycle.AndroidViewModel;

import app.crash.CrashReporting;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The OSS entries fragment view model.
 */

public class OssViewModel extends AndroidViewModel {

    /**
     * Searched pattern to retrieve name of OSS and copyright text.
     * {@link OssViewModel#readRawLines(String)}.
     */
    private static final Pattern metadataPattern = Pattern.compile(".+:.+ (.+):(.+)");

    /**
     * The list of entries, managed by the {@link OssAdapter}, supplied by this model.
     */
    final ArrayList<OssEntry> entries = new ArrayList<>();

    public OssViewModel(Application app) {
        super(app);
    }

    /**
     * Merges the {@link OssEntry}'s given as parcelable from
     * {@link OssActivity#start(android.app.Activity, int, String, OssEntry[])}
     * with the ones read from the raw resource files.
     *
     * @param parcelables The parcelables passed with the intent the activity was started.
     */
    void addEntries(Parcelable[] parcelables) {
        // Entries passed by the caller come first, ahead of those read from resources. Every
        // element must be an OssEntry, or the cast fails.
        if (parcelables != null)
            for (Parcelable parcelable : parcelables)
                entries.add((OssEntry) parcelable);
        // A missing resource gives an empty list. With no metadata, no entries are added.
        List<String> meta = readRawLines("third_party_license_metadata");
        List<String> texts = readRawLines("third_party_licenses");
        // Metadata and license lines are paired by index, so texts.get throws if the licenses file
        // has fewer lines. A metadata line that does not match still uses up its text line.
        for (int i = 0; i < meta.size(); i++) {
            String m = meta.get(i);
            String t = texts.get(i);
            Matcher matcher = metadataPattern.matcher(m);
            if (matcher.find())
                entries.add(new OssEntry(matcher.group(2), matcher.group(1) + "\n" + t, null, t));
        }
    }

    /**
     * Load raw resources files line by line.
     *
     * @param resName the name of raw resource to open.
     * @return A list of strings representing each line of the file.
     */
    List<String> readRawLines(String resName) {
        ArrayList<String> ret = new ArrayList<>();
        Resources res = getApplication().getResources();
        try (BufferedReader br = new BufferedReader(new InputStreamReader(
                res.openRawResource(res.getIdentifier(resName,
                        "raw", getApplication().getPackageName()))))) {
            String line = br.readLine();
            while (line != null) {
                ret.add(line);
                line = br.readLine();
            }
        } catch (Exception e) {
            CrashReporting.logException(e);
        }
        return ret;
    }
}
