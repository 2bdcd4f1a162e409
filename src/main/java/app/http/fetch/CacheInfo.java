package app.http.fetch;

import java.util.Date;

/**
 * The caching headers of a response: Cache-Control, Last-Modified and ETag. Each is null when the
 * server did not send it.
 */
public class CacheInfo {

    private final String cacheControl;
    private final Date lastModified;
    private final String etag;

    public CacheInfo(final String cacheControl, final Date lastModified, final String etag) {
        this.cacheControl = cacheControl;
        this.lastModified = lastModified;
        this.etag = etag;
    }

    @Override
    public String toString() {
        return "CacheInfo{" +
                "cacheControl='" + cacheControl + '\'' +
                ", lastModified=" + lastModified +
                ", etag='" + etag + '\'' +
                '}';
    }
}
