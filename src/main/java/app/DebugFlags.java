/*
 * Reads this app's debuggable flag and package info, and wraps small platform calls: opening a URI
 * with a view intent, reading an asset as text, showing or enabling menu items, display size, and
 * running code on the main thread. DEBUG is static state that keeps false until init has run. The
 * main-thread handler is created when the class loads. The version getters share getPackageInfo
 * and fall back to "" and 0 when no package info is found.
 */
package app;

import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The app's debug flag and the small helpers that every part of the app uses.
 */
public final class DebugFlags {

    /** True in a debuggable build: enables logging. Set by {@link #init(Application)}. */
    public static boolean DEBUG;

    /**
     * Bound to the main looper; runOnMainThread posts through it when called from another thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private DebugFlags() {
    }

    /**
     * Call this before anything reads DEBUG, since DEBUG stays false until then; it tests the
     * FLAG_DEBUGGABLE bit of the application flags.
     */
    public static void init(Application application) {
        DEBUG = (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** Ads and other outside services run in test mode in a debuggable build. */
    public static boolean isTestMode(Context context) {
        // Same bit test as init, but read from the given context each time, so it gives the right
        // answer even if init never ran.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Returns null instead of throwing when the package manager cannot find this app's own
     * package, and the getters below turn that null into defaults.
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Never returns null: a missing package info or a missing versionName both give the empty
        // string.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // 0 when no package info was found.
        return info == null ? 0 : info.versionCode;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the start work from a context that is not an activity, such as
     * the application context.
     */
    public static boolean openUri(Context context, String uri) {
        return openUriWithFlags(context, uri, Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    public static boolean openUriWithFlags(Context context, String uri, int flags) {
        // A null or empty URI returns false without trying to start anything.
        if (uri == null || uri.isEmpty())
            return false;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addFlags(flags);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            // No app to handle the view intent, or a denied start, gives false; other exceptions
            // still reach the caller.
            return false;
        }
    }

    /** Opens a web address in the browser. */
    public static boolean openUrl(Context context, String url) {
        return openUri(context, url);
    }

    /** Reads the text of the asset whose name is the string resource {@code assetNameId}. */
    public static String readAssetText(Context context, int assetNameId) {
        // The string resource holds the asset's name, and try-with-resources closes the stream
        // even when a read fails.
        try (InputStream in = context.getAssets().open(context.getString(assetNameId))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((n = in.read(buffer)) > 0)
                out.write(buffer, 0, n);
            // The bytes are decoded only after all of them have been read, so a UTF-8 character
            // split across two buffer reads still decodes correctly.
            return out.toString("UTF-8");
        } catch (IOException e) {
            // A missing asset and a failed read both give "", the same result as an empty asset.
            return "";
        }
    }

    public static void setMenuItemVisible(Menu menu, int id, boolean visible) {
        MenuItem item = menu.findItem(id);
        // findItem returns null when the menu has no such id, and the call then does nothing, so
        // it also works on menus that lack the item.
        if (item != null)
            item.setVisible(visible);
    }

    public static void setMenuItemState(Menu menu, int id, boolean visible, boolean enabled) {
        MenuItem item = menu.findItem(id);
        if (item != null) {
            item.setVisible(visible);
            item.setEnabled(enabled);
        }
    }

    public static void updateMenuItem(Menu menu, int id, boolean enabled) {
        // Always makes the item visible; only the enabled state comes from the caller.
        setMenuItemState(menu, id, true, enabled);
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Fills metrics in place from the window service's default display.
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    public static Point getDisplaySize(Context context) {
        DisplayMetrics metrics = getDisplayMetrics(context);
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    public static void runOnMainThread(Runnable runnable) {
        // On the main thread the runnable finishes before this returns; from any other thread it
        // is only queued, so the caller cannot assume it has run yet.
        if (Looper.myLooper() == Looper.getMainLooper())
            runnable.run();
        else
            mainHandler.post(runnable);
    }
}
