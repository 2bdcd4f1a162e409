/*
 * Robolectric tests that open WebActivity the way the app does, by calling WebActivity.start from
 * a bare host activity and building the activity from the intent that call sends. They check the
 * loaded URL and title, how the WebViewClient routes links, and what the error panel shows when a
 * load fails while offline.
 */
package it.selvitia.util.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.midi.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The web page viewer as the app opens it. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    /**
     * The intent is taken from the host's shadow, so WebActivity receives exactly the extras that
     * start() puts in. setup() runs create, start and resume before any test reads the views.
     */
    private WebActivity open(String url) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WebActivity.start(host, url, "Privacy");
        return Robolectric.buildActivity(WebActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    @Test
    public void loadsTheUrlAndHandsOtherHostsToTheSystem() {
        WebActivity web = open("https://www.example.org/privacy.html");
        WebView view = web.findViewById(R.id.webview);
        assertEquals("https://www.example.org/privacy.html", shadowOf(view).getLastLoadedUrl());
        assertEquals("Privacy", web.getTitle().toString());

        WebViewClient client = shadowOf(view).getWebViewClient();
        // A link on the same host returns false, so the WebView loads it itself. A link on another
        // host returns true and must leave an ACTION_VIEW intent behind, which the next lines
        // read.
        assertFalse(client.shouldOverrideUrlLoading(view, "https://www.example.org/terms.html"));
        assertTrue(client.shouldOverrideUrlLoading(view, "https://other.example.net/"));
        Intent outside = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://other.example.net/", outside.getDataString());
    }

    @Test
    public void errorWhileOfflineSaysThereIsNoInternet() {
        WebActivity web = open("https://www.example.org/privacy.html");
        WebView view = web.findViewById(R.id.webview);
        // The shadow ConnectivityManager reports offline through a null active network. This is
        // set before the error is raised so that the no-internet reason is the one expected.
        shadowOf((ConnectivityManager) web.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        // The client's four-argument error callback is called directly, as the WebView would call
        // it after a failed host lookup.
        shadowOf(view).getWebViewClient().onReceivedError(view, WebViewClient.ERROR_HOST_LOOKUP, "host lookup", "https://www.example.org/privacy.html");

        assertEquals(View.VISIBLE, web.findViewById(R.id.web_error).getVisibility());
        assertEquals(web.getString(R.string.web_error_no_internet),
                ((TextView) web.findViewById(R.id.web_error_reason)).getText().toString());
    }
}
