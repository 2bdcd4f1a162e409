package it.selvitia.util.file;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import app.DebugFlags;

/**
 * Access files outside the application private folder, using the OPEN_DOCUMENT API.
 */

public class DocumentPicker {
    /**
     * ACTION_OPEN_DOCUMENT exists from KitKat. Below that, launch returns false and extractUri
     * returns null.
     */
    private static final int API_MIN = Build.VERSION_CODES.KITKAT;

    /**
     * Launches the document picker.
     *
     * @param activity    the activity
     * @param openCode    the code to launch the activity
     * @param mimeOrExtra the accepted mime types
     * @return true if the activity is launched
     */
    public static boolean launch(Activity activity, int openCode, String[] mimeOrExtra) {
        if (DebugFlags.getSdkVersion() < API_MIN)
            return false;
        try {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            if (mimeOrExtra.length == 1)
                intent.setType(mimeOrExtra[0]);
            else {
                intent.setType("*/*");
                intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeOrExtra);
            }
            activity.startActivityForResult(intent, openCode);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns null on old API levels, on cancel, or when no data came back.
     */
    public static Uri extractUri(Activity activity, int resultCode, Intent data) {
        if (DebugFlags.getSdkVersion() < API_MIN)
            return null;
        Uri uri = null;
        if (resultCode == Activity.RESULT_OK && data != null)  // file chooser provided an result?
            uri = data.getData();
        return uri;
    }
}
