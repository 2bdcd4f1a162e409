package app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Launch an external app to contact the app author
 */
public class ContactLauncher {

    /**
     * Open a Facebook page in the FB App
     *
     * @param context Application context
     * @param pageId  Page ID
     * @return true on success
     */
    public static boolean openFacebookPage(Context context, String pageId) {
        // The second URI is tried only if the first open returns false.
        return DebugFlags.openUri(context, "fb://page/" + pageId)
                || DebugFlags.openUri(context, "" + pageId);
    }

    /**
     * Open a Twitter profile in the Twitter App
     *
     * @param context    Application context
     * @param screenName Twitter user name
     * @return true on success
     */
    public static boolean openTwitterProfile(Context context, String screenName) {
        // Same fallback as openFacebookPage: the second open is attempted only when the app URI
        // fails.
        return DebugFlags.openUri(context, "twitter://user?screen_name=" + screenName)
                || DebugFlags.openUri(context, "" + screenName);
    }

    /**
     * Open a send email dialog
     *
     * @param context  Application context
     * @param address  Recipient of the email
     * @param subject  Subject of the email or null
     * @param bodyText Body of the email or null
     * @return true on success
     */
    public static boolean sendEmail(Context context, String address, String subject, String bodyText) {
        try {
            // the destination address
            String query = "mailto:" + Uri.encode(address);

            // add the subject and the body text
            if (subject != null) {
                query += "?subject=" + Uri.encode(subject);
                // The body is added only after a subject, since "&body" needs the preceding "?".
                if (bodyText != null)
                    query += "&body=" + Uri.encode(bodyText);
            }

            Intent i = new Intent(Intent.ACTION_SENDTO);
            i.setData(Uri.parse(query));
            // The chooser lets the user pick the mail app; an exception such as no matching
            // activity returns false.
            context.startActivity(Intent.createChooser(i, "Send email"));
        } catch (Exception e) {
            return false;
        }
        return true;
    }
}
