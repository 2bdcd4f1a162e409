package app;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Static utility functions to deal with files
 */
public class FileUtils {

    /**
     * Directory type for static functions for directories.
     */
    public enum StorageLocation {
        /**
         * Internal storage
         */
        INTERNAL,

        /**
         * External storage
         */
        EXTERNAL,

        /**
         * Search for directories in the secondary external storages and return the last one
         */
        LAST_EXTERNALS_ONLY
    }

    /**
     * Formats a file size
     *
     * @param sizeInBytes file size
     * @return formatted as string
     */
    public static String formatSize(int sizeInBytes) {
        DecimalFormat df = new DecimalFormat("###.#");
        float sizef;
        String um;

        if (sizeInBytes > 1024) {
            // Integer division drops the fraction of the first step: 1536 bytes gives "1 KB",
            // while 1,572,864 bytes gives "1.5 MB".
            sizef = sizeInBytes / 1024;
            um = " KB";
            if (sizef > 1024) {
                sizef = sizef / 1024;
                um = " MB";
                if (sizef > 1024) {
                    sizef = sizef / 1024;
                    um = " GB";
                }
            }
        } else {
            // Any size up to 1024 bytes, zero and negatives included, formats as "0 KB".
            sizef = 0;
            um = " KB";
        }

        return df.format(sizef) + um;
    }

    /**
     * Comparator by name (case-insensitive)
     */
    public static final Comparator<File> nameComparator = new Comparator<File>() {
        @Override
        public int compare(final File lhs, final File rhs) {
            return lhs.getName().toLowerCase().compareTo(rhs.getName().toLowerCase());
        }
    };

    /**
     * Get the extension of a file.
     *
     * @param file The file to get the extension of
     * @return The extension without dot, or the empty string if the file has no extension
     */
    public static String getExtension(File file) {
        // Null input gives null, unlike a name without a dot, which gives "".
        if (file == null) {
            return null;
        }
        String ext = "";
        final String fileName = file.getName();
        final int i = fileName.lastIndexOf(".");
        if (i >= 0) {
            // Only the part after the last dot: "a.tar.gz" gives "gz", ".profile" gives "profile",
            // "name." gives "".
            ext = fileName.substring(i + 1).toLowerCase();
        }

        return ext;
    }

    /**
     * Get the file name without the extension, that is the basefile name
     *
     * @param file The file to get the name of
     * @return The file name without dot and extension
     */
    public static String getBaseName(File file) {
        if (file == null) {
            return null;
        }
        final String fileName = file.getName();
        final int i = fileName.lastIndexOf(".");
        if (i >= 0) {
            // Mirrors getExtension: "a.tar.gz" gives "a.tar", ".profile" gives "".
            return fileName.substring(0, i);
        }

        return fileName;
    }

    /**
     * Retrieve an internal or external directory used as cache.
     *
     * @param context   Valid context
     * @param location  Preferred location type.
     * @param layoutRes Optional name of a sub directory to add to the path
     * @return Directory, or null if no directory can be retrieved
     */
    public static File getCacheDirectory(Context context, String layoutRes, StorageLocation location) {
        // where to
        File dir = null;
        switch (location) {
            case EXTERNAL:
                // get the external, fall back internal
                File[] dirs = ContextCompat.getExternalCacheDirs(context);
                // An entry is null when that volume is unavailable.
                dir = dirs.length > 0 ? dirs[0] : null;
                // No break otherwise: falls through to INTERNAL when no external cache is
                // available.
                if (dir != null)
                    break;

            case INTERNAL:
                dir = context.getCacheDir();
                break;

            // Keeps the last non-null entry; unlike EXTERNAL there is no internal fallback, so the
            // result may be null.
            case LAST_EXTERNALS_ONLY:
                // last external location
                for (File d : ContextCompat.getExternalCacheDirs(context)) {
                    if (d != null)
                        dir = d;
                }
                break;
        }

        if (dir != null) {
            // sub directory name?
            if (layoutRes != null)
                dir = new File(dir, layoutRes);

            // create it, or avoid returning a non existing or not a directory
            dir.mkdirs();
            // The mkdirs result is ignored because it is false for an already existing directory;
            // existence is checked instead.
            if (!dir.exists() || !dir.isDirectory())
                dir = null;
        }
        return dir;
    }

    /**
     * Retrieve an internal or external directory used as files storage.
     *
     * @param context   Valid context
     * @param location  Preferred location type.
     * @param layoutRes Optional name of a sub directory
     * @return Directory, or null if no directory can be retrieved
     */
    public static File getFilesDirectory(Context context, String layoutRes, StorageLocation location) {
        // where to
        File dir = null;
        switch (location) {
            case EXTERNAL:
                // get the external, fall back internal
                File[] dirs = ContextCompat.getExternalFilesDirs(context, layoutRes);
                // layoutRes was passed as the type argument, so external paths already include the
                // sub directory.
                dir = dirs.length > 0 ? dirs[0] : null;
                if (dir != null)
                    break;

            case INTERNAL:
                dir = context.getFilesDir();
                if (dir != null && layoutRes != null) {
                    // Only the internal path needs the sub directory appended here.
                    dir = new File(dir, layoutRes);
                }
                break;

            case LAST_EXTERNALS_ONLY:
                // last external location
                for (File d : ContextCompat.getExternalFilesDirs(context, layoutRes)) {
                    if (d != null)
                        dir = d;
                }
                break;
        }

        if (dir != null) {
            // create it, or avoid returning a non existing or not a directory
            dir.mkdirs();
            if (!dir.exists() || !dir.isDirectory())
                dir = null;
        }
        return dir;
    }

    /**
     * Try to find the secondary external storage, if available
     *
     * @return The path or null if not available
     */
    public static File findSecondaryStorage() {
        try {
            String sDir = System.getenv("SECONDARY_STORAGE");
            // Empty values are treated like unset ones.
            if (sDir == null || sDir.length() == 0) {
                sDir = System.getenv("EXTERNAL_SDCARD_STORAGE");
            }

            if (sDir == null || sDir.length() == 0) {
                if (Build.VERSION.SDK_INT >= 23) {
                    File stdir = new File("/storage");
                    File[] subdirs = stdir.listFiles();
                    if (subdirs == null)
                        return null;

                    sDir = null;
                    // Takes the first directory under /storage whose name has the form XXXX-XXXX
                    // of word characters.
                    Pattern r = Pattern.compile("\\w\\w\\w\\w-\\w\\w\\w\\w");
                    for (File subdir : subdirs) {
                        if (subdir == null || !subdir.isDirectory())
                            continue;
                        if (r.matcher(subdir.getName()).matches()) {
                            sDir = subdir.getAbsolutePath();
                            break;
                        }
                    }

                    if (sDir == null)
                        return null;
                } else {
                    // Below API 23 a fixed path is tried, and it is returned only if it exists.
                    sDir = "/mnt/extSdCard/";
                }
            }

            // The variable may hold a colon-separated list; only the first entry is used.
            int idx = sDir.indexOf(":");
            if (idx >= 0)
                sDir = sDir.substring(0, idx);

            if (sDir.length() == 0)
                return null;

            File file = new File(sDir);
            if (file.exists()) {
                return file;
            } else {
                return null;
            }
        } catch (Exception e) {
            // Any failure, including in getenv or the directory scan, yields null.
            return null;
        }
    }

    /**
     * Provides access to the external storage mount point. Usually this is the SD card directory
     * available by the device.
     *
     * @return the SD card directory or null if not mounted
     */
    public static File getExternalStorage() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return Environment.getExternalStorageDirectory();
        }

        return null;
    }

    /**
     * Return a list of possible storages for the application. First item is the internal storage,
     * others are the external storages (SDcards) to which the app has access.
     *
     * @param context Valid context
     * @return A list of directories, at least one internal and zero or more external
     */
    public static List<File> listStorageRoots(Context context) {
        File id = context.getFilesDir();
        File[] eds = ContextCompat.getExternalFilesDirs(context, null);

        List<File> ret = new ArrayList<>();
        // The internal directory is always first; null external entries for unavailable volumes
        // are skipped.
        ret.add(id);
        for (File e : eds) {
            if (e != null)
                ret.add(e);
        }

        return ret;
    }

    /**
     * Delete a list of files or recursive directories
     *
     * @param path List of things to delete
     */
    public static void deleteFiles(File[] path) {
        if (path == null)
            return;

        for (File f : path) {
            deleteFile(f);
        }
    }

    /**
     * Delete a file or recursive directory
     *
     * @param path Thing to delete
     */
    public static void deleteFile(File path) {
        if (path == null)
            return;
        // Children go first because File.delete fails on a non-empty directory.
        if (path.isDirectory()) {
            File[] children = path.listFiles();
            // listFiles returns null on I/O error; the directory delete below is still attempted.
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        // The result is ignored: a failed delete is silent.
        path.delete();
    }
}
