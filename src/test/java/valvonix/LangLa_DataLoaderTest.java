/*
 * J14: a newer data file on the web part is fetched by LangLa_DataLoader, stored, marked installed
 * and reread into DataCenter; a file that cannot be fetched fails the update and cancels the rest.
 */
package valvonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class LangLa_DataLoaderTest {
    private HttpServer server;
    private final AtomicInteger requests = new AtomicInteger();
    private String served;

    @BeforeClass
    public static void start() throws Exception {
        if (System.getProperty("langla.storage") == null) {
            System.setProperty("langla.storage", java.nio.file.Files.createTempDirectory("langla").toString());
        }
        if (Gdx.files == null) {
            new HeadlessApplication(new ApplicationAdapter() {});
        }
    }

    @Before
    public void serve() throws Exception {
        served = Utlis.internal("resource/data/game.tsv").readString("UTF-8")
                .replace("\tKiếm Gỗ\t", "\tKiếm Gỗ Mới\t");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/data/", exchange -> {
            requests.incrementAndGet();
            byte[] body = exchange.getRequestURI().getPath().equals("/data/game.tsv")
                    ? served.getBytes(StandardCharsets.UTF_8) : null;
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        DataCenter.gI().dataSource = "http://127.0.0.1:" + server.getAddress().getPort() + "/data/";
        CheckVersionScreen.hasError = false;
    }

    @After
    public void stop() throws Exception {
        server.stop(0);
        Binary.file(DataCenter.DATA_FILE).delete();
        Binary.file("versions.tsv").delete();
        DataCenter.gI().readArrDataGame(false);
    }

    @Test
    public void newerDataFileIsStoredInstalledAndReread() throws Exception {
        CheckVersionScreen screen = new CheckVersionScreen(null, true);
        LangLa_DataFile info = new LangLa_DataFile("game.tsv", DataCenter.DATA_FILE, 3);
        new LangLa_DataLoader(screen, info).run();

        assertFalse(CheckVersionScreen.hasError);
        assertEquals(served, Binary.file(DataCenter.DATA_FILE).readString("UTF-8"));
        assertEquals(3, LangLa_DataFile.installedVersion(DataCenter.DATA_FILE));
        assertEquals("Kiếm Gỗ Mới", DataCenter.gI().ItemTemplate[0].name);
        assertTrue(info.loaded);
        assertEquals(1, requests.get());
    }

    @Test
    public void missingFileFailsAfterThreeTriesAndCancelsTheRest() {
        CheckVersionScreen screen = new CheckVersionScreen(null, true);
        CheckVersionScreen.getPendingFiles(screen).addElement(new LangLa_ResourceFile("Char.zip"));
        LangLa_DataFile info = new LangLa_DataFile("gone.tsv", "gone.tsv", 3);
        new LangLa_DataLoader(screen, info).run();

        assertEquals(3, requests.get());
        assertTrue(CheckVersionScreen.hasError);
        assertTrue(CheckVersionScreen.getPendingFiles(screen).isEmpty());
        assertFalse(info.loaded);
        assertEquals(0, LangLa_DataFile.installedVersion("gone.tsv"));
    }
}
