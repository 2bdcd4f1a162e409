/*
 * Shows one web page in a WebView, with a progress bar and an error view that has a retry button.
 * onCreate chooses what to load: the URL saved in the instance state, else the URL extra, else
 * about:blank. The two inner clients share pageLoading and progressVisible. The web client records
 * the URL when a load starts, clears the flags when the load ends or fails, and swaps in the error
 * view on failure. The chrome client shows the progress bar during a recorded load and fades it
 * out at 100. Links to a host other than the start URL's host are handed to the system.
 */
package it.selvitia.util.web;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import lib.common.R;
import app.DebugFlags;
import app.NetworkUtils;

import it.selvitia.util.appcompat.BaseActivity;

/**
 * A WebActivity displays a webpage.
 * <p>
 * The "it.selvitia.web.url" extra of the starting intent
 * indicates the initial URL to load.
 * <p>
 * URLs whose host differs from the host of the starting URL
 * are handed to the system.
 */
public class WebActivity extends BaseActivity
{
    public static String logTag = "WebActivity";

    /** The web view */
    private WebView webView;

    /** The progress bar */
    private ProgressBar progressBar;

    /** True if the progress bar is currently displayed */
    private boolean progressVisible;

    /** The error view (invisible until an error occurs) */
    private View errorView;

    /** The text view with the error reasons */
    private TextView errorReasonView;

    /** Animation for the progress bar */
    private Animation fadeOutAnimation;

    /** True if a page is being loaded */
    private boolean pageLoading;

    /** The initial URL to start the web activity */
    private String initialUrl;

    /** The current URL */
    private String currentUrl = "about:blank";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        if (DebugFlags.DEBUG)
            Log.d(logTag, "onCreate");

        super.onCreate(savedInstanceState);

        Intent i = getIntent();

        if (DebugFlags.DEBUG)
            Log.d(logTag, "Intent: " + i);

        // start stores a String, which getCharSequenceExtra returns as a CharSequence. Without the
        // extra, initialUrl stays null and every link is sent outside.
        CharSequence ivUrl = i.getCharSequenceExtra("it.selvitia.web.url");
        if (ivUrl != null)
            initialUrl = ivUrl.toString();

        String newUrl = null;

        // The saved URL wins over the extra. Example: if the activity is rotated after moving from
        // the start page to a second page, it reloads the second page.
        if (savedInstanceState != null)
        {
            newUrl = savedInstanceState.getString(WebActivity.URL_KEY);
        }

        if (newUrl != null)
            currentUrl = newUrl;
        else if (initialUrl != null)
            currentUrl = initialUrl;

        setContentView(R.layout.web_main);

        webView = findViewById(R.id.webview);
        progressBar = findViewById(R.id.web_progress_bar);
        errorView = findViewById(R.id.web_error);
        errorReasonView = findViewById(R.id.web_error_reason);

        // Retry reloads currentUrl, the last page recorded by onPageStarted, because the blank
        // page shown after an error is never recorded.
        findViewById(R.id.web_retry).setOnClickListener((v) ->
        {
            webView.loadUrl(currentUrl);
        });

        webView.setWebViewClient(new ActivityWebViewClient());
        webView.setWebChromeClient(new ProgressChromeClient());

        // resumeTimers acts on the layout, parsing and JavaScript timers of all WebViews in the
        // process, not only this one.
        webView.resumeTimers();
        webView.loadUrl(currentUrl);

        // A 500 ms fade of the progress bar from opaque to transparent, started when progress
        // reaches 100.
        fadeOutAnimation = new AlphaAnimation(1f, 0f);
        fadeOutAnimation.setDuration(500);

        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                // When a new load cancels the fade, progressVisible is already true again, so the
                // bar stays visible; only a completed fade hides it.
                if (!progressVisible)
                    progressBar.setVisibility(View.INVISIBLE);

                // Resetting clears the started state, so hasStarted reads false and the fade can
                // run again.
                animation.reset();
            }
        });

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        CharSequence title = i.getCharSequenceExtra("it.selvitia.web.title");
        if (title != null)
            setTitle(title.toString());
    }

    /**
     * Bundle key under which currentUrl survives recreation.
     */
    private static final String URL_KEY = "URL_KEY";

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        if (DebugFlags.DEBUG)
            Log.d(logTag, "onSaveInstanceState");

        super.onSaveInstanceState(outState);

        outState.putString(URL_KEY, currentUrl);
    }

    private class ActivityWebViewClient extends LoggingWebViewClient
    {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            if (DebugFlags.DEBUG)
                Log.d(LoggingWebViewClient.logTag, "onPageStarted: " + url);

            // Only the first onPageStarted of a load records the URL. Further starts, such as
            // redirects, are ignored until onPageFinished or an error clears pageLoading. The
            // blank page loaded after an error is never recorded.
            if (pageLoading || "about:blank".equals(url))
                return;

            pageLoading = true;
            currentUrl = url;
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            if (DebugFlags.DEBUG)
                Log.d(LoggingWebViewClient.logTag, "onPageFinished: " + url);

            // Clearing the flag lets the next navigation's onPageStarted record its URL.
            pageLoading = false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
        {
            if (DebugFlags.DEBUG)
                Log.w(LoggingWebViewClient.logTag, "Received error: " + errorCode + ", " + description);

            // The flags are cleared before the blank page loads. onPageStarted ignores that page,
            // so pageLoading stays false and onProgressChanged never brings the web view back over
            // the error view.
            progressVisible = false;
            pageLoading = false;

            progressBar.setVisibility(View.INVISIBLE);

            webView.setVisibility(View.INVISIBLE);
            errorView.setVisibility(View.VISIBLE);

            webView.loadUrl("about:blank");

            // With a connection, the WebView's own error description is shown; without one, a
            // fixed no-internet message is shown.
            if (NetworkUtils.isNetworkAvailable(WebActivity.this))
            {
                errorReasonView.setText(description);
            }
            else
            {
                errorReasonView.setText(R.string.web_error_no_internet);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            if (DebugFlags.DEBUG)
                Log.v(LoggingWebViewClient.logTag, "shouldOverrideUrlLoading: " + url);

            Uri uri = Uri.parse(url);

            // Only an exact host match stays in the WebView and returns false. A different host, a
            // different subdomain, or a link with no host, such as a mail link, goes to an
            // ACTION_VIEW intent instead.
            if (initialUrl != null)
            {
                String startingHost = Uri.parse(initialUrl).getHost();

                if (startingHost != null && startingHost.equals(uri.getHost()))
                    return false;
            }

            Intent i = new Intent(Intent.ACTION_VIEW, uri);
            try
            {
                startActivity(i);
            }
            catch (Exception ex)
            {
                Log.w(LoggingWebViewClient.logTag, "Unable to handle intent " + i, ex);

                Toast.makeText(WebActivity.this,
                        getString(R.string.web_unable_to_load_URL, url),
                        Toast.LENGTH_LONG).show();
            }

            // Returns true even when no activity took the intent, so the WebView never loads an
            // outside link itself.
            return true;
        }
    }

    private class ProgressChromeClient extends WebChromeClient
    {
        @Override
        public void onProgressChanged(WebView view, int newProgress)
        {
            if (DebugFlags.DEBUG)
                Log.v(logTag, "Progress: " + newProgress);

            // Views are switched back only for a load that onPageStarted recorded. The first
            // progress event of that load cancels any running fade and hides the error view.
            if (pageLoading)
            {
                if (!progressVisible)
                {
                    progressVisible = true;

					/*
					 * If the fade-out animation is still running,
					 * cancel it
					 */
                    if (fadeOutAnimation.hasStarted())
                        fadeOutAnimation.cancel();

                    progressBar.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.VISIBLE);
                    errorView.setVisibility(View.INVISIBLE);
                }
            }

            progressBar.setProgress(newProgress);

            // progressVisible is cleared before the fade starts so that onAnimationEnd hides the
            // bar.
            if (newProgress == 100)
            {
                progressVisible = false;
                progressBar.startAnimation(fadeOutAnimation);
            }
        }
    }

    /**
     * Puts the URL and title into the extras that onCreate reads.
     */
    public static void start(Activity activity, String url, String title)
    {
        Intent i = new Intent(activity, WebActivity.class);

        i.putExtra("it.selvitia.web.url", url);
        i.putExtra("it.selvitia.web.title", title);

        activity.startActivity(i);
    }
}
