/*
 * Base for fetchers: subclasses perform a request with a given body parser, and fetch builds a
 * parser that chooses text or binary decoding from the response media type.
 */
package app.http.fetch;

import java.io.IOException;
import java.io.InputStream;

public abstract class HttpFetcher {
    
    public abstract FetchResult fetchWithHandler(final String url, final BodyParser bodyParser, final FetchListener listener) throws IOException;
    
    public FetchResult fetch(final String url, final boolean text, final FetchListener listener) throws IOException {
        return fetchWithHandler(url, new BodyParser() {
            @Override
            public Object parse(final HttpAnswerHeader header, final InputStream in) throws IOException {
                final String mimeType = header.getMimeType();
                // Exact, case-sensitive tests: text/html or application/json give a String, while
                // image/png or Application/JSON give a byte array.
                if (mimeType != null && (mimeType.startsWith("text/") ||
                    mimeType.equals("application/javascript") ||
                    mimeType.equals("application/json") ||
                    mimeType.equals("application/xml")
                )) {
                    return new TextBodyParser().parse(header, in);
                }
                else {
                    return new BinaryBodyParser().parse(header, in);
                }
            }
            // Reports the caller's flag, not the kind of parser chosen.
            public boolean isText() {
                return text;
            }
        }, listener);
    }

    public abstract void stop();
    
}
