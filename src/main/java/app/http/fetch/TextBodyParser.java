/*
 * Decodes a whole response body into a String using the header's charset, reading to end of stream
 * whatever length was declared. A null stream yields null.
 */
package app.http.fetch;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public class TextBodyParser implements BodyParser {

    @Override
    public Object parse(final HttpAnswerHeader header, final InputStream in) throws IOException {
        if (in == null) {
            return null;
        }

        if (header.getLength() > Integer.MAX_VALUE /* 2 GB */) {
            throw new IllegalArgumentException("HTTP entity too large to be buffered in memory");
        }
        // The cast fits after the check above; -1 for an unknown length becomes 4096.
        int contentLen = (int)header.getLength();
        if (contentLen < 0) {
            contentLen = 4096;
        }

        // An unknown charset name makes this constructor throw UnsupportedEncodingException, which
        // is an IOException.
        final Reader reader = new InputStreamReader(in, header.getCharSet());
        // The byte count, bounded, serves only as an initial capacity in chars.
        final StringBuffer sb = new StringBuffer(Math.min(contentLen, 4096));
        final char[] temp = new char[1024];
        int l;
        while ((l = reader.read(temp)) != -1) {
            sb.append(temp, 0, l);
        }
        return sb.toString();
    }
    
    @Override
    public boolean isText() {
        return true;
    }

}
