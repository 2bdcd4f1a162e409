/*
 * Runs the JDK's built-in HTTP server on a free loopback port with three handlers, and fetches
 * from it through the URL-connection fetcher and through StorageFile. The handlers cover a text
 * answer with a quoted charset, a body with no Content-Type, and a MIDI download that becomes a
 * 304 whenever the URI has a query. The server is started before each test and stopped after it.
 */
package app.http.fetch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import android.net.Uri;

import it.selvitia.util.file.StorageFile;

/** The HTTP fetcher against a server the test starts on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class HttpFetchTest {

    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below into base. The second
        // 0 leaves the connection backlog at the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/text", exchange -> {
            // The é takes two bytes in UTF-8, so the body is 5 bytes long, the length sent in the
            // headers.
            byte[] body = "caf\u00e9".getBytes(StandardCharsets.UTF_8);
            // The charset value is quoted, yet the test expects it back as UTF-8 without the
            // quotes.
            exchange.getResponseHeaders().add("Content-Type", "text/plain; charset=\"UTF-8\"");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) { out.write(body); }
        });
        server.createContext("/untyped", exchange -> {
            // Three bytes of body, and no Content-Type header at all.
            exchange.sendResponseHeaders(200, 3);
            try (OutputStream out = exchange.getResponseBody()) { out.write(new byte[]{1, 2, 3}); }
        });
        server.createContext("/song", exchange -> {
            if (exchange.getRequestURI().getQuery() != null) {
                exchange.getResponseHeaders().add("Last-Modified", "Sun, 06 Nov 1994 08:49:37 GMT");
                exchange.getResponseHeaders().add("ETag", "\"v1\"");
                // A length of -1 tells the server that no body follows; closing the exchange ends
                // the answer.
                exchange.sendResponseHeaders(304, -1);
                exchange.close();
                return;
            }
            exchange.getResponseHeaders().add("Content-Type", "audio/midi");
            // The URI path ends in song, so a name of tune.mid can only have come from this
            // header.
            exchange.getResponseHeaders().add("Content-Disposition", "attachment; filename=\"tune.mid\"");
            exchange.sendResponseHeaders(200, 4);
            try (OutputStream out = exchange.getResponseBody()) { out.write("MThd".getBytes(StandardCharsets.US_ASCII)); }
        });
        server.start();
        // Built from the bound address, since the chosen port is known only once the server is
        // created.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        // A delay of zero seconds closes open exchanges at once.
        server.stop(0);
    }

    @Test
    public void textIsDecodedWithItsCharsetAndTheListenerHearsStartAndFinish() throws Exception {
        List<String> calls = new ArrayList<>();
        FetchResult result = new HttpUrlConnectionFetcher().fetch(base + "/text", true, new FetchListener() {
            @Override
            public String onStart() {
                calls.add("start");
                return null;
            }

            @Override
            public String onFinish() {
                calls.add("finish");
                return null;
            }
        });

        assertEquals("caf\u00e9", result.getBody());
        assertEquals("UTF-8", result.getHeader().getCharSet());
        // The listener hears the start and the finish once each, in that order.
        assertEquals(List.of("start", "finish"), calls);
    }

    @Test
    public void answerWithoutContentTypeIsReadAsBinary() throws Exception {
        FetchResult result = new HttpUrlConnectionFetcher().fetch(base + "/untyped", false, null);

        assertNull(result.getHeader().getMimeType());
        // Without a Content-Type, the body comes back as a byte array holding exactly the bytes
        // sent.
        assertArrayEquals(new byte[]{1, 2, 3}, (byte[]) result.getBody());
    }

    @Test
    public void storageFileReadsAnHttpFileAndRefusesANotModifiedAnswer() throws Exception {
        StorageFile file = new StorageFile(RuntimeEnvironment.getApplication(), Uri.parse(base + "/song"));
        ByteBuffer bytes = file.readBytes(RuntimeEnvironment.getApplication(), 100, new HttpUrlConnectionFetcher());
        bytes.flip(); // callers flip, as MidiLoader does
        assertEquals("MThd", StandardCharsets.US_ASCII.decode(bytes).toString());
        assertEquals("tune.mid", file.getName());

        // Any query makes the handler answer 304, so this URI takes the not-modified path.
        StorageFile cached = new StorageFile(RuntimeEnvironment.getApplication(), Uri.parse(base + "/song?cached"));
        try {
            cached.readBytes(RuntimeEnvironment.getApplication(), 100, new HttpUrlConnectionFetcher());
            fail("a 304 answer is not the file");
        } catch (StorageFile.WrongHttpStatusCode e) {
            // The exception carries the response, from which the caller can read the status.
            assertEquals(304, e.getResponse().getStatusCode());
        }
    }
}
