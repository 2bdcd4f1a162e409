/*
 * Holds the response metadata the fetcher reads from a connection: URI, status line, media type,
 * charset, declared length, cache data and content disposition. Every field is set once in the
 * constructor. Body parsers read the length and charset from it to size buffers and decode text.
 */
package app.http.fetch;

public class HttpAnswerHeader {

    private final String uri;
    private final String mimeType;
    /**
     * Never null when built by the fetcher, which defaults it to ISO-8859-1.
     */
    private final String charSet;
    private final String reasonPhrase;
    private final int statusCode;
    /**
     * Declared body size in bytes; -1 when the server sent none.
     */
    private final long length;
    private final CacheInfo   cacheControlInfo;
    /**
     * Null when the response had no Content-Disposition header.
     */
    private final HttpContentDisposition contentDisposition;
    
    public HttpAnswerHeader(final String uri, final int statusCode, final String reasonPhrase, final String mimeType, final String charSet, long length, final CacheInfo cacheControlInfo, final HttpContentDisposition contentDisposition) {
        this.uri = uri;
        this.statusCode = statusCode;
        this.reasonPhrase = reasonPhrase;
        this.mimeType = mimeType;
        this.charSet = charSet;
        this.length = length;
        this.cacheControlInfo = cacheControlInfo;
        this.contentDisposition = contentDisposition;
    }

    public String getCharSet() {
        return charSet;
    }
    
    public HttpContentDisposition getContentDisposition() {
        return contentDisposition;
    }
    
    public long getLength() {
        return length;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getReasonPhrase() {
        return reasonPhrase;
    }

    public int getStatusCode() {
        return statusCode;
    }
 
    @Override
    public String toString() {
        return "HttpAnswerHeader{" +
                "uri='" + uri + '\'' +
                ", statusCode=" + statusCode +
                ", reasonPhrase='" + reasonPhrase + '\'' +
                ", mimeType='" + mimeType + '\'' +
                ", charSet='" + charSet + '\'' +
                ", length=" + length +
                ", cacheControlInfo=" + cacheControlInfo +
                ", contentDisposition=" + contentDisposition +
                '}';
    }
    
}
