/*
 * Contract for turning a response header and stream into a body object.
 */
package app.http.fetch;

import java.io.IOException;
import java.io.InputStream;

public interface BodyParser {
    Object parse(final HttpAnswerHeader header, final InputStream in) throws IOException;
    boolean isText();
}
