package app.http.fetch;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Keeps only the file name from a Content-Disposition value, or null when there is none.
 */
public class HttpContentDisposition {
    
    // File name enclosed in quotes.
    public static final Pattern FILENAME_QUOTED_PATTERN = Pattern.compile("(?i)^.*filename=\"([^\"]+)\".*$");
    
    // File name without enclosing quotes: the rest of the value is taken as is.
    public static final Pattern FILENAME_PATTERN = Pattern.compile("(?i)^.*filename=(.+)$");
    
    private final String fileName;

    /**
     * The quoted form is tried first so the quotes are not kept. For 'attachment; filename="a
     * b.pdf"' the result is "a b.pdf". The unquoted form takes everything after "=", so
     * 'filename=a.txt; size=3' gives "a.txt; size=3".
     */
    public HttpContentDisposition(final String header) {
        if (header == null) {
            fileName = null;
        }
        else {
            // Look for the filename, first assuming it is quoted. If not, fall back to the unquoted form.
            String decodedFileName = null;
            final Matcher m1 = FILENAME_QUOTED_PATTERN.matcher(header);
            if (m1.find()) {
                // Strip any directory part from the name.
                decodedFileName = new File(m1.group(1)).getName();
            }
            else {
                final Matcher m2 = FILENAME_PATTERN.matcher(header);
                if (m2.find()) {
                    // File.getName drops any directory part, so "../x.txt" becomes "x.txt".
                    decodedFileName = new File(m2.group(1)).getName();
                }
            }
            fileName = decodedFileName;
        }
    }

    public String getFileName() {
        return fileName;
    }

    @Override
    public String toString() {
        return "HttpContentDisposition{" +
                "fileName='" + fileName + '\'' +
                '}';
    }
    
}
