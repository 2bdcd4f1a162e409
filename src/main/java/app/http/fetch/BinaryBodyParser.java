/*
 * Buffers a whole response body into a byte array, reading to end of stream and refusing only
 * bodies whose declared length exceeds maxLength. A null stream yields null.
 */
package app.http.fetch;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BinaryBodyParser implements BodyParser {

    private final boolean textMode;
    private final int maxLength;
    
    /**
     * Binary mode with no practical cap: only a declared length above Integer.MAX_VALUE is
     * refused.
     */
    public BinaryBodyParser() {
        this(false, Integer.MAX_VALUE);
    }
    
    public BinaryBodyParser(final boolean textMode, final int maxLength) {
        this.textMode = textMode;
        this.maxLength = maxLength;
    }
    
    @Override
    public Object parse(final HttpAnswerHeader header, final InputStream in) throws IOException {
        if (in == null) {
            return null;
        }

        if (header.getLength() > maxLength) {
            throw new IllegalArgumentException("HTTP entity too large to be buffered in memory");
        }
        // The cast fits because maxLength is an int; -1 for an unknown length becomes 4096.
        int contentLen = (int)header.getLength();
        if (contentLen < 0) {
            contentLen = 4096;
        }

        // The declared length, bounded, serves only as an initial capacity.
        final ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(contentLen, 4096));
        final byte[] temp = new byte[4096];
        int l;
        while ((l = in.read(temp)) != -1) {
            out.write(temp, 0, l);
        }
        return out.toByteArray();
    }
    
    @Override
    public boolean isText() {
        return textMode;
    }

}
