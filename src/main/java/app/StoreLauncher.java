package app;

import android.content.Context;
import android.content.Intent;

/**
 * How to open Google Play, Amazon Store and Samsung App from within an app.
 */
public class StoreLauncher {

    /**
     * Returns the package name of the store used to install the app.
     *
     * @param context The context of the app
     * @return the package name of the store used to install the app, null when not present
     */
    public static String getInstallerPackage(Context context) {
        // Null when the app was installed outside a store, e.g. sideloaded.
        return context.getPackageManager().getInstallerPackageName(
                context.getPackageName());
    }

    /**
     * Check wether the app was installed by the Amazon store
     *
     * @param context The context of the app
     * @return true when the app was installed by the Amazon store
     */
    public static boolean isAmazonStore(Context context) {
        String ip = getInstallerPackage(context);

        // Calling equals on the literal keeps a null installer from throwing.
        return "com.amazon.venezia".equals(ip);
    }

    /**
     * Check wether the app was installed by the Google Play store
     *
     * @param context The context of the app
     * @return true when the app was installed by the Google Play store
     */
    public static boolean isPlayStore(Context context) {
        String ip = getInstallerPackage(context);

        return "com.android.vending".equals(ip);
    }

    /**
     * Open an app page on Amazon
     *
     * @param context The context of the app
     * @return true when the page has been opened
     */
    public static boolean openAmazonApp(Context context) {
        return DebugFlags.openUri(context, "" + context.getPackageName());
    }

    /**
     * Open an app page on Samsung Store
     *
     * @param context The context of the app
     * @return true when the page has been opened
     */
    public static boolean openSamsungStore(Context context) {
        // url
        return DebugFlags.openUriWithFlags(context,
                "samsungapps://ProductDetail/" + context.getPackageName(),
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    /**
     * Open an app page on Play Store
     *
     * @param context The context of the app
     * @return true when the page has been opened
     */
    public static boolean openPlayStore(Context context) {
        // url
        return DebugFlags.openUri(context, "market://details?id=" + context.getPackageName());
    }

    /**
     * Open an app page on any of Google Play, Amazon, Samsung App Store. The chosen store is the
     * one used to sell the app, when available, otherwise the Samsung store is tried first and
     * then the Play Store
     *
     * @param context The context of the app
     * @return true when the page has been opened
     */
    public static boolean openStore(Context context) {
        // The installing store wins; with an unknown installer Samsung is tried first and Play
        // Store is the last resort, reached only if the Samsung attempt returns false.
        if (isAmazonStore(context))
            return openAmazonApp(context);
        else if (isPlayStore(context))
            return openPlayStore(context);
        else if (openSamsungStore(context))
            return true;
        else
            return openPlayStore(context);
    }
}
