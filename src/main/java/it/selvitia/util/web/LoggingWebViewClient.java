/*
 * A WebViewClient base that wraps the platform defaults with verbose logging. Subclasses such as
 * WebActivity's client extend it and override the older String-based callbacks, which the defaults
 * reached from here still call.
 */
package it.selvitia.util.web;

import android.net.http.SslError;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.DebugFlags;

/**
 * A WebViewClient that performs logging for debugging purposes.
 */
public class LoggingWebViewClient extends WebViewClient
{
    /**
     * Each override logs only when DebugFlags.DEBUG is set and then delegates to the superclass,
     * so default WebView behavior is unchanged. WebActivity reuses this tag.
     */
    protected static String logTag = "WebViewClient";

    /** {@inheritDoc} */
    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload)
    {
        if (DebugFlags.DEBUG)
            Log.v(logTag, "doUpdateVisitedHistory: " + url + ", " + isReload);

        super.doUpdateVisitedHistory(view, url, isReload);
    }

    /** {@inheritDoc} */
    @Override
    public void onFormResubmission(WebView view, Message dontResend, Message resend)
    {
        if (DebugFlags.DEBUG)
            Log.v(logTag, "onFormResubmission: " + dontResend + ", " + resend);

        // The default sends dontResend, so the form is not posted again.
        super.onFormResubmission(view, dontResend, resend);
    }

    /** {@inheritDoc} */
    @Override
    public void onLoadResource(WebView view, String url)
    {
        // Called for every resource a page loads, so with debugging on this logs heavily.
        if (DebugFlags.DEBUG)
            Log.v(logTag, "onLoadResource: " + url);

        super.onLoadResource(view, url);
    }

    /** {@inheritDoc} */
    @Override
    public void onPageCommitVisible(WebView view, String url)
    {
        // Called when the new page's content is about to be drawn, which can come before
        // onPageFinished.
        if (DebugFlags.DEBUG)
            Log.v(logTag, "onPageCommitVisible: " + url);

        super.onPageCommitVisible(view, url);
    }

    /** {@inheritDoc} */
    @Override
    public void onReceivedClientCertRequest(WebView view, ClientCertRequest request)
    {
        if (DebugFlags.DEBUG)
            Log.v(logTag, "onReceivedClientCertRequest: " + request);

        // The default cancels the request, so no client certificate is offered.
        super.onReceivedClientCertRequest(view, request);
    }

    /** {@inheritDoc} */
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)
    {
        if (DebugFlags.DEBUG)
            Log.v(logTag, "onReceivedError: " + request + ", " + error);

        // The default passes main-frame errors on to the four-argument onReceivedError, which is
        // how WebActivity's error handling gets called.
        super.onReceivedError(view, request, error);
    }

    /** {@inheritDoc} */
    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm)
    {
        if (DebugFlags.DEBUG)
            Log.v(logTag, "onReceivedHttpAuthRequest: " + handler + ", " + host + ", " + realm);

        // The default cancels the authentication request.
        super.onReceivedHttpAuthRequest(view, handler, host, realm);
    }

    /** {@inheritDoc} */
    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse)
    {
        if (DebugFlags.DEBUG)
            Log.v(logTag, "onReceivedHttpError: " + request + ", " + errorResponse);

        super.onReceivedHttpError(view, request, errorResponse);
    }

    /** {@inheritDoc} */
    @Override
    public void onReceivedLoginRequest(WebView view, String realm, String account, String args)
    {
        if (DebugFlags.DEBUG)
            Log.v(logTag, "onReceivedLoginRequest: " + realm + ", " + account + ", " + args);

        super.onReceivedLoginRequest(view, realm, account, args);
    }

    /** {@inheritDoc} */
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
    {
        if (DebugFlags.DEBUG)
            Log.v(logTag, "onReceivedSslError: " + handler + ", " + error);

        // The default cancels the load, so a page with a certificate error is not shown.
        super.onReceivedSslError(view, handler, error);
    }

    /** {@inheritDoc} */
    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale)
    {
        if (DebugFlags.DEBUG)
            Log.v(logTag, "onScaleChanged: " + oldScale + ", " + newScale);

        super.onScaleChanged(view, oldScale, newScale);
    }

    /** {@inheritDoc} */
    @Override
    public void onUnhandledKeyEvent(WebView view, KeyEvent event)
    {
        if (DebugFlags.DEBUG)
            Log.v(logTag, "onUnhandledKeyEvent: " + event);

        super.onUnhandledKeyEvent(view, event);
    }

    /** {@inheritDoc} */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url)
    {
        if (DebugFlags.DEBUG)
            Log.v(logTag, "shouldInterceptRequest: " + url);

        // A null result tells the WebView to fetch the resource itself.
        return super.shouldInterceptRequest(view, url);
    }

    /** {@inheritDoc} */
    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event)
    {
        if (DebugFlags.DEBUG)
            Log.v(logTag, "shouldOverrideKeyEvent: " + event);

        // The default returns false, leaving the key event to the WebView.
        return super.shouldOverrideKeyEvent(view, event);
    }

    /** {@inheritDoc} */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
    {
        if (DebugFlags.DEBUG)
            Log.v(logTag, "shouldOverrideUrlLoading: " + request);

        // The default calls the String overload of shouldOverrideUrlLoading. A subclass that
        // overrides that overload, as WebActivity does, still decides the outcome through this
        // path, and its result is returned here.
        return super.shouldOverrideUrlLoading(view, request);
    }

    /** {@inheritDoc} */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request)
    {
        if (DebugFlags.DEBUG)
            Log.v(logTag, "shouldInterceptRequest: " + request);

        // The default calls the String overload above, so with debugging on each request is logged
        // twice.
        return super.shouldInterceptRequest(view, request);
    }
}
