package it.selvitia.util.oss;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import app.crash.CrashReporting;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Holds information about an open source library used in the app: the name, the copyright
 * message and either the asset path or the URL of the license text.
 * More entries can be added with
 * {@link OssActivity#start(android.app.Activity, int, String, OssEntry[])}.
 * The license texts located on assets are shown as plain text.
 */

public class OssEntry implements Parcelable {
    /**
     * Immutable. Either assetPath or url is normally set, and OssListFragment checks assetPath
     * first.
     */
    private final String name;
    private final String copyright;
    private final String assetPath;
    private final String url;

    /**
     * Constructor.
     *
     * @param name      the name of the open source entry/library.
     * @param copyright the copyright message.
     * @param assetPath the assets files with the license text. Can be null if an url is used.
     * @param url       the URL of the open source entry with the license text. Can be null if the
     *                  an asset path is used.
     */
    public OssEntry(String name, String copyright, String assetPath, String url) {
        this.name = name;
        this.copyright = copyright;
        this.assetPath = assetPath;
        this.url = url;
    }

    /**
     * Reads the content of the license text.
     *
     * @param context the context.
     * @return the license text.
     */
    String readLicenseText(Context context) {
        // Only the asset path is used; the URL is ignored here. A null path makes the open fail,
        // which is logged and returns null.
        return readAsset(context, assetPath);
    }

    /**
     * Returns the asset path of the license file.
     *
     * @return the asset path.
     */
    public String getAssetPath() {
        return assetPath;
    }

    /**
     * Returns the open source name, most time the name of the library.
     *
     * @return the name.
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the copyright message to display on the list of oss items.
     *
     * @return the copyright.
     */
    public String getCopyright() {
        return copyright;
    }

    /**
     * Returns the URL of the license text.
     *
     * @return the URL;
     */
    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(name);
        parcel.writeString(copyright);
        parcel.writeString(assetPath);
        parcel.writeString(url);
    }

    /**
     * Read the file with the file path from assets. If anything goes wrong an exception is logged
     * and null is returned.
     *
     * @param context   the context.
     * @param assetPath the path.
     * @return the file content.
     */
    private static String readAsset(Context context, String assetPath) {
        // No charset is given, so the platform default is used.
        try (BufferedReader br = new BufferedReader(new InputStreamReader(context.getAssets().open(assetPath)))) {
            StringBuilder sb = new StringBuilder();
            String line = br.readLine();
            while (line != null) {
                sb.append(line);
                // Every line, including the last, ends with "\n", so original line endings are
                // normalised.
                sb.append("\n");
                line = br.readLine();
            }
            return sb.toString();
        } catch (Exception e) {
            CrashReporting.logException(e);
            return null;
        }
    }

    public static final Creator<OssEntry> CREATOR = new Creator<OssEntry>() {
        @Override
        public OssEntry createFromParcel(Parcel in) {
            return new OssEntry(in);
        }

        @Override
        public OssEntry[] newArray(int size) {
            return new OssEntry[size];
        }
    };

    protected OssEntry(Parcel in) {
        // Java evaluates arguments left to right, which keeps the four reads in the written order.
        this(in.readString(), in.readString(), in.readString(), in.readString());
    }
}
