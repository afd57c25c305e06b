/*
 * A manifest asset is downloaded from the web root, checked by size and SHA-256 and cached
 * under its digest (a second read uses the cache); a wrong digest or size is refused and not
 * cached; applyIndex rejects a bad manifest as a whole and keeps the entries it had.
 */
package valvonix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.badlogic.gdx.utils.GdxRuntimeException;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class WebAssetsTest {
    private HttpServer server;
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final AtomicInteger requests = new AtomicInteger();

    @BeforeClass
    public static void start() throws Exception {
        Headless.start();
    }

    @Before
    public void serve() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/web/", exchange -> {
            requests.incrementAndGet();
            byte[] body = files.get(exchange.getRequestURI().getPath().substring("/web/".length()));
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        System.setProperty("langla.webroot", "http://127.0.0.1:" + server.getAddress().getPort() + "/web");
        // Loads the manifest index first, so the applyIndex of a test is not undone by index().
        WebAssets.contains("resource/payment/top-up-qr.png");
    }

    @After
    public void stop() {
        server.stop(0);
        System.clearProperty("langla.webroot");
    }

    private static String sha(byte[] bytes) throws Exception {
        StringBuilder s = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(bytes)) {
            s.append(String.format("%02x", b & 0xff));
        }
        return s.toString();
    }

    private static void applyIndex(String manifest) throws Exception {
        Method m = WebAssets.class.getDeclaredMethod("applyIndex", String.class);
        m.setAccessible(true);
        try {
            m.invoke(null, manifest);
        } catch (InvocationTargetException e) {
            throw (Exception) e.getCause();
        }
    }

    private static void assertRejected(String manifest) throws Exception {
        try {
            applyIndex(manifest);
            fail("accepted: " + manifest);
        } catch (IllegalArgumentException expected) {
        }
    }

    private static String row(String path, String sha, int size) {
        return path + "\t" + sha + "\t" + size + "\t0\n";
    }

    @Test
    public void assetIsCheckedAndCachedByDigest() throws Exception {
        byte[] good = "good asset".getBytes(StandardCharsets.UTF_8);
        byte[] other = "tampered asset".getBytes(StandardCharsets.UTF_8);
        String goodSha = sha(good);
        String badSha = sha("expected asset".getBytes(StandardCharsets.UTF_8));
        files.put(goodSha + ".bin", good);
        files.put(badSha + ".bin", other);
        applyIndex(row("resource/test/good.png", goodSha, good.length)
                + row("resource/test/bad.png", badSha, other.length));

        assertArrayEquals(good, WebAssets.internal("resource/test/good.png").readBytes());
        assertTrue(Utlis.external("web-cache/v1/" + goodSha + ".bin").exists());
        assertEquals(1, requests.get());
        assertArrayEquals(good, WebAssets.internal("resource/test/good.png").readBytes());
        assertEquals(1, requests.get());

        try {
            WebAssets.internal("resource/test/bad.png").readBytes();
            fail("wrong digest accepted");
        } catch (GdxRuntimeException expected) {
        }
        assertFalse(Utlis.external("web-cache/v1/" + badSha + ".bin").exists());
    }

    @Test
    public void wrongSizeIsRefused() throws Exception {
        byte[] data = "sized asset".getBytes(StandardCharsets.UTF_8);
        String digest = sha(data);
        files.put(digest + ".bin", data);
        applyIndex(row("resource/test/sized.png", digest, data.length - 1));
        try {
            WebAssets.internal("resource/test/sized.png").readBytes();
            fail("wrong size accepted");
        } catch (GdxRuntimeException expected) {
        }
        assertFalse(Utlis.external("web-cache/v1/" + digest + ".bin").exists());
    }

    @Test
    public void badManifestIsRejectedWhole() throws Exception {
        String digest = sha(new byte[] {1});
        applyIndex(row("resource/test/kept.png", digest, 1));
        assertRejected(row("resource/a.png", digest, 1) + row("resource/b.png", digest.toUpperCase(), 1));
        assertRejected(row("resource/a.png", digest.substring(1), 1));
        assertRejected(row("resource/../a.png", digest, 1));
        assertRejected(row("img/a.png", digest, 1));
        assertRejected(row("resource/a.png", digest, -1));
        assertRejected(row("resource/a.png", digest, 67108865));
        assertRejected("resource/a.png\t" + digest + "\tbig\t0\n");
        // Lines without four fields are skipped, so a manifest of such lines is empty.
        assertRejected("# comment\nresource/a.png\t" + digest + "\t1\n");
        assertTrue(WebAssets.contains("resource/test/kept.png"));
        assertFalse(WebAssets.contains("resource/a.png"));

        applyIndex(row("music/1", digest, 1) + row("sound/1", digest, 1) + row("data/1/x.valvonix", digest, 67108864));
        assertTrue(WebAssets.contains("music/1"));
        assertFalse(WebAssets.contains("resource/test/kept.png"));
    }
}
