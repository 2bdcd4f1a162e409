package app.http.fetch;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Parses the dates of HTTP headers (RFC 7231 7.1.1.1): the IMF-fixdate form and the obsolete
 * RFC 850 and asctime forms.
 */
public final class HttpDateParser {

    private static final String[] PATTERNS = {
            "EEE, dd MMM yyyy HH:mm:ss zzz",
            "EEEE, dd-MMM-yy HH:mm:ss zzz",
            "EEE MMM d HH:mm:ss yyyy"
    };

    private HttpDateParser() {
    }

    /**
     * @throws ParseException when the value has none of the HTTP date forms
     */
    public static Date parse(final String value) throws ParseException {
        for (String pattern : PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            try {
                return format.parse(value.trim());
            }
            catch (ParseException e) {
                // try the next form
            }
        }
        throw new ParseException("Not an HTTP date: " + value, 0);
    }
}
