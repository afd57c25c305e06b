/*
 * AssetHttp.download's retry rules: server errors, 408 and 429 are retried, other 4xx end the
 * download at once, an empty body counts as a failed attempt.
 */
package valvonix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class AssetHttpTest {
    private HttpServer server;
    private final Map<String, AtomicInteger> hits = new ConcurrentHashMap<>();

    @Before
    public void serve() throws Exception {
        // Port 0 gives each test a fresh server on a free port. The hits map counts the requests
        // made to each path.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // The counter is 1 on a path's first request, so /flaky answers 503, 503, then 200,
            // and /timeout answers 408 once, then 200.
            int n = hits.computeIfAbsent(path, k -> new AtomicInteger()).incrementAndGet();
            int status;
            if (path.equals("/flaky")) {
                status = n < 3 ? 503 : 200;
            } else if (path.equals("/missing")) {
                status = 404;
            } else if (path.equals("/busy")) {
                status = 429;
            } else if (path.equals("/timeout")) {
                status = n < 2 ? 408 : 200;
            } else {
                status = 200;
            }
            // Only a 200 on a path other than /empty carries "ok". Passing -1 to
            // sendResponseHeaders tells the HttpServer that there is no body.
            byte[] body = status == 200 && !path.equals("/empty") ? "ok".getBytes() : new byte[0];
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private int hits(String path) {
        AtomicInteger n = hits.get(path);
        return n == null ? 0 : n.get();
    }

    @Test
    public void serverErrorsAreRetriedUntilTheBodyArrives() {
        // A count of 2 allows three requests, the first plus two retries, and /flaky needs all
        // three to succeed.
        assertArrayEquals("ok".getBytes(), AssetHttp.download(url("/flaky"), 2, 2000));
        assertEquals(3, hits("/flaky"));
        assertArrayEquals("ok".getBytes(), AssetHttp.download(url("/timeout"), 2, 2000));
        assertEquals(2, hits("/timeout"));
    }

    @Test
    public void notFoundIsNotRetried() {
        assertNull(AssetHttp.download(url("/missing"), 2, 2000));
        // A 404 ends the download after its single request.
        assertEquals(1, hits("/missing"));
    }

    @Test
    public void tooManyRequestsUsesEveryAttempt() {
        assertNull(AssetHttp.download(url("/busy"), 2, 2000));
        // Each 429 is retried, so a count of 2 makes 3 requests. The counter is not reset within
        // the test, so the call with -1 brings it to 4.
        assertEquals(3, hits("/busy"));
        // A negative count still makes one attempt.
        assertNull(AssetHttp.download(url("/busy"), -1, 2000));
        assertEquals(4, hits("/busy"));
    }

    @Test
    public void emptyBodyIsRetriedAndFails() {
        assertNull(AssetHttp.download(url("/empty"), 1, 2000));
        // With a count of 1 the empty 200 is requested twice and the download still returns null.
        assertEquals(2, hits("/empty"));
    }
}
