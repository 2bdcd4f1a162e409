/*
 * Runs each request on a shared cached thread pool while the caller blocks on the result, so
 * another thread can abort it with cancel or stop. The worker opens an HttpURLConnection using the
 * custom TLS factory, builds an HttpAnswerHeader from the response, passes it with the stream to
 * the body parser, and closes or disconnects in a finally block. The lock object serializes
 * fetches per instance, so pendingRequest names at most one request, while cancel and stop use the
 * instance monitor and are not blocked by a waiting fetch.
 */
package app.http.fetch;

import android.util.Log;

import app.DebugFlags;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.TrustManager;

public class HttpUrlConnectionFetcher extends HttpFetcher {

    private static final String LOG_CHANNEL = "URLConnection";
    
    /**
     * Counters are static, shared by all instances, and only tag debug log lines.
     */
    private static final AtomicInteger instanceCounter = new AtomicInteger(1);
    private static final AtomicInteger requestCounter  = new AtomicInteger(1);
    
    private final int instanceId = instanceCounter.getAndIncrement();

    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private final PlatformTrustManager trustManager;
    private final TlsSocketFactory sslSocketFactory;
    private final Object lock = new Object();
    /**
     * When false, a connection whose stream was closed is not disconnected, leaving it to
     * HttpURLConnection for keep-alive reuse.
     */
    private final boolean disconnectAfterRead;

    private Future<FetchResult> pendingRequest;
    /**
     * Set only by stop and never reset, so afterwards every fetch returns null without submitting.
     */
    private boolean stopped = false;
    
    public HttpUrlConnectionFetcher() {
        this(false);
    }
    
    public HttpUrlConnectionFetcher(final boolean disconnectAfterRead) {
        this.disconnectAfterRead = disconnectAfterRead;
        this.trustManager = new PlatformTrustManager();
        // Null key managers and random source let SSLContext use its defaults.
        this.sslSocketFactory = new TlsSocketFactory(null, new TrustManager[] { trustManager }, null);
        if (DebugFlags.DEBUG) {
            Log.d(LOG_CHANNEL, instanceId + ">* HTTP fetcher created, disconnect=" + disconnectAfterRead);
        }
    }
    
    @Override
    public FetchResult fetchWithHandler(final String client_url, final BodyParser bodyParser, final FetchListener listener) throws IOException {
        synchronized (lock) {
            final int requestId = requestCounter.getAndIncrement();
            // Whatever this throws reaches the caller wrapped in an ExecutionException by
            // future.get.
            final Callable<FetchResult> handler = () -> {
                if (DebugFlags.DEBUG) {
                    Log.d(LOG_CHANNEL, instanceId + ">" + requestId + " Requesting URL: " + client_url + ", " + listener);
                }
                HttpURLConnection conn = null;
                InputStream dataIn = null;
                try {
                    conn = (HttpURLConnection) (new URL(client_url)).openConnection();

                    if (conn instanceof HttpsURLConnection) {
                        ((HttpsURLConnection) conn).setSSLSocketFactory(sslSocketFactory);
                    }

                    if (bodyParser == null) {
                        // Change HTTP call from GET to HEAD
                        conn.setRequestMethod("HEAD");
                    }
                    
                    if (bodyParser != null && !bodyParser.isText()) {
                        // Avoid compression when retrieving binary data.
                        conn.setRequestProperty("Accept-Encoding", "identity");
                    }
                    
                    if (listener != null) {
                        listener.onStart();
                    }

                    try {
                        // getInputStream throws for error statuses such as 404; the error stream
                        // then supplies the body, and when it is null the parsers return a null
                        // body.
                        dataIn = new BufferedInputStream(conn.getInputStream());
                    }
                    catch (IOException e) {
                        Log.d(LOG_CHANNEL, instanceId + "=" + requestId + " Switching to error stream due to error", e);
                        dataIn = conn.getErrorStream();
                    }
                    final String uri = conn.getURL().toExternalForm();

                    final String mimeType;
                    String charSet;
                    {
                        final String contentType = conn.getContentType();
                        if (contentType != null) {
                            // Example: text/html; charset="UTF-8" splits into text/html and
                            // charset="UTF-8", the eight-character prefix and the quotes are
                            // removed, and charSet becomes UTF-8.
                            final String[] typeAndParams = contentType.split(";");
                            mimeType = typeAndParams[0].trim();
                            charSet = "ISO-8859-1"; // default unless a charset parameter is given
                            for (int i = 1; i < typeAndParams.length; i++) {
                                final String param = typeAndParams[i].trim();
                                // The key matches case-insensitively and a later charset parameter
                                // overwrites an earlier one; an empty value, as in charset="",
                                // keeps the previous one.
                                if (param.toLowerCase().startsWith("charset=")) {
                                    String chars = param.substring(8);
                                    if (chars.length() >= 2 && chars.charAt(0) == '"' && chars.charAt(chars.length() - 1) == '"') {
                                        chars = chars.substring(1, chars.length() - 1);
                                    }
                                    if (chars.length() > 0) {
                                        charSet = chars;
                                    }
                                }
                            }
                        }
                        else {
                            mimeType = null;
                            charSet = "ISO-8859-1";
                        }
                    }

                    final long length = conn.getContentLength();

                    // Various headers that may be used
                    final String cacheControl = conn.getHeaderField("Cache-Control");
                    final Date lastModified;
                    {
                        final String lm = conn.getHeaderField("Last-Modified");
                        if (lm != null) {
                            Date tLM;
                            // An unparsable date leaves lastModified null instead of failing the
                            // request.
                            try {
                                tLM = HttpDateParser.parse(lm);
                            }
                            catch (Exception e) {
                                tLM = null;
                            }
                            lastModified = tLM;
                        }
                        else {
                            lastModified = null;
                        }
                    }
                    final String etag = conn.getHeaderField("Etag");
                    final String contentDispositionHeaderValue = conn.getHeaderField("Content-Disposition");
                    final HttpContentDisposition contentDisposition = contentDispositionHeaderValue == null ? null : new HttpContentDisposition(contentDispositionHeaderValue);

                    // Get the status code and message
                    int statusCode = conn.getResponseCode();
                    // Read even when the error stream was used, so callers learn of a failed
                    // status only through the header.
                    String reasonPhrase = conn.getResponseMessage();

                    final CacheInfo cacheControlInfo = new CacheInfo(cacheControl, lastModified, etag);

                    final HttpAnswerHeader header = new HttpAnswerHeader(uri, statusCode, reasonPhrase, mimeType, charSet, length, cacheControlInfo, contentDisposition);
    
                    if (DebugFlags.DEBUG) Log.d(LOG_CHANNEL, instanceId + "=" + requestId + " " + header);
    
                    final Object body;
                    if (bodyParser == null) {
                        body = null;
                    }
                    else {
                        // The parser consumes the stream here; the finally block closes it.
                        body = bodyParser.parse(header, dataIn);
                    }
                    if (listener != null) {
                        // Skipped when anything above throws, so onStart is not always followed by
                        // onFinish.
                        listener.onFinish();
                    }
                    return new FetchResult(header, body);
                }
                finally {
                    try {
                        if (dataIn != null) {
                            dataIn.close();
                            // Nulling conn is what skips the disconnect in the inner finally.
                            if (!disconnectAfterRead) {
                                // Keep the connection for reuse unless disconnect-after-read was requested.
                                conn = null;
                            }
                            if (DebugFlags.DEBUG) Log.d(LOG_CHANNEL, instanceId + "<" + requestId + " closed");
                        }
                    }
                    finally {
                        // Reached with conn set when disconnectAfterRead is true or when no stream
                        // was obtained, such as a null error stream; the nesting runs it even if
                        // close throws.
                        if (conn != null) {
                            conn.disconnect();
                            if (DebugFlags.DEBUG) Log.d(LOG_CHANNEL, instanceId + "<" + requestId + " disconnected");
                        }
                    }
                }
            };
            // Using a local variable so a concurrent cancel() cannot clear the future we wait on.
            Future<FetchResult> future;
            try {
                synchronized (this) {
                    // Checked under the monitor stop holds, so nothing is submitted once stop has
                    // returned.
                    if (stopped) {
                        return null;
                    }
                    future = pendingRequest = executor.submit(handler);
                }
            }
            catch (Exception e) {
                // A failed submission, such as a rejected task, yields null rather than an
                // exception.
                if (DebugFlags.DEBUG) Log.w(LOG_CHANNEL, instanceId + "#" + requestId + " Error in Future submission", e);
                return null;
            }
            try {
                // cancel(true) interrupts the worker and makes this throw CancellationException,
                // which yields null like a stopped fetcher.
                return future.get();
            }
            catch (CancellationException e) {
                if (DebugFlags.DEBUG) Log.d(LOG_CHANNEL, instanceId + "<" + requestId + " cancelled");
                return null;
            }
            catch (InterruptedException e) {
                // An interrupt of the calling thread becomes an IOException; the worker task
                // itself is not cancelled here.
                throw new IOException(e);
            }
            catch (ExecutionException e) {
                if (DebugFlags.DEBUG) Log.i(LOG_CHANNEL, instanceId + "#" + requestId + " Error requesting URL: " + client_url, e);
                // The worker's exception, such as an IOException from the connection or an
                // IllegalArgumentException from a parser, is the cause of the ExecutionException
                // wrapped here.
                throw new IOException(e);
            }
            finally {
                synchronized (this) {
                    // Runs on every exit path, so cancel cannot target a request that has
                    // finished.
                    pendingRequest = null;
                }
            }
        }
    }

    /**
     * Does nothing when no request is running.
     */
    public synchronized void cancel() {
        if (pendingRequest != null) {
            pendingRequest.cancel(true);
            pendingRequest = null;
        }
    }

    @Override
    public synchronized void stop() {
        cancel();
        // Both steps run under the instance monitor, so no fetch can submit between the cancel and
        // the flag.
        stopped = true;
    }
    
}
