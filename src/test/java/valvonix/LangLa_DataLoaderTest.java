/*
 * A data file that LangLa_DataLoader cannot fetch fails the update after three tries and
 * cancels the rest (CheckVersionScreenTest fetches a newer one through the update screen).
 */
package valvonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class LangLa_DataLoaderTest {
    private HttpServer server;
    /**
     * Counts every hit on /data/, so the test can check the number of tries.
     */
    private final AtomicInteger requests = new AtomicInteger();

    @BeforeClass
    public static void start() throws Exception {
        Headless.start();
    }

    @Before
    public void serve() throws Exception {
        // Port 0 lets the system pick a free port, which is then read back into dataSource.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/data/", exchange -> {
            requests.incrementAndGet();
            // A 404 with length -1 sends no body, so every fetch fails.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        DataCenter.gI().dataSource = "http://127.0.0.1:" + server.getAddress().getPort() + "/data/";
        // hasError is static and shared, so it is cleared before each run.
        CheckVersionScreen.hasError = false;
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void missingFileFailsAfterThreeTriesAndCancelsTheRest() {
        CheckVersionScreen screen = new CheckVersionScreen(null, true);
        // A queued resource file, so the test can check that the failure cancels what is still
        // pending.
        CheckVersionScreen.getPendingFiles(screen).addElement(new LangLa_ResourceFile("Char.zip"));
        LangLa_DataFile info = new LangLa_DataFile("gone.tsv", "gone.tsv", 3);
        // run() is called on the test thread, so the assertions below see the finished result.
        new LangLa_DataLoader(screen, info).run();

        assertEquals(3, requests.get());
        assertTrue(CheckVersionScreen.hasError);
        assertTrue(CheckVersionScreen.getPendingFiles(screen).isEmpty());
        assertFalse(info.loaded);
        // 0 means no installed version was recorded for the failed file.
        assertEquals(0, LangLa_DataFile.installedVersion("gone.tsv"));
    }
}
