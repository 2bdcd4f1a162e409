/*
 * Immutable pair of a response header and its parsed body; the body is null for HEAD requests or
 * when no stream was available.
 */
package app.http.fetch;

public class FetchResult {

    private final HttpAnswerHeader header;
    private final Object body;

    public FetchResult(final HttpAnswerHeader header, final Object body) {
        this.header = header;
        this.body = body;
    }
        
    public Object getBody() {
        return body;
    }
    
    public HttpAnswerHeader getHeader() {
        return header;
    }

    @Override
    public String toString() {
        return header + ", " + body;
    }
    
}
