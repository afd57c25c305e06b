/*
 * The update screen's run: the web part's version list is read, the newer data file and
 * the missing resource archive versions are fetched in order, unpacked and recorded; a missing
 * archive or a data file lacking a table stops the update with a message; the image store loads
 * an image an archive installed.
 */
package valvonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * files maps a request path to the body the server returns with 200; any other path gets 404.
 * requested records the order of the paths asked for.
 */
public class CheckVersionScreenTest {
    private HttpServer server;
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final List<String> requested = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void start() throws Exception {
        Headless.start();
    }

    @Before
    public void serve() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requested.add(path);
            byte[] body = files.get(path);
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        // The one base URL is given both as the langla.website property and to DataCenter. Data
        // files are then fetched from /data/ and archives from /resource/<version>/<name>.
        String site = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        System.setProperty("langla.website", site);
        // The shipped data is reloaded and the static hasError cleared, because both outlive a
        // single test.
        DataCenter.gI().readArrDataGame(false);
        DataCenter.gI().dataSource = site + "data/";
        DataCenter.gI().downloadUrl = site;
        DataCenter.gI().resourcePath = "resource/";
        CheckVersionScreen.hasError = false;
    }

    @After
    public void stop() throws Exception {
        server.stop(0);
        System.clearProperty("langla.website");
        // The extracted folder is deleted so that files unpacked by one test cannot satisfy
        // another, and the shipped data is restored.
        Utlis.external(Binary.folder).deleteDirectory();
        DataCenter.gI().readArrDataGame(false);
    }

    private static byte[] zip(String name, byte[] content) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(content);
        }
        return out.toByteArray();
    }

    /**
     * Reflection reads the screen's private finished, message and pending fields.
     */
    private static Object field(CheckVersionScreen screen, String name) throws Exception {
        Field f = CheckVersionScreen.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(screen);
    }

    private void versions(String text) {
        files.put("/" + CheckVersionScreen.VERSION_LIST, text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void newerFilesAreFetchedInOrderAndRecorded() throws Exception {
        // Because the list names installed + 2, both installed + 1 and installed + 2 must be
        // fetched, and they must come in that order.
        int installed = DataCenter.getResourceVersion("Test.zip");
        // The served data file differs from the shipped one in a single item name, so a renamed
        // ItemTemplate[0] proves the new file was loaded.
        String data = Utlis.internal("resource/data/game.tsv").readString("UTF-8").replace("\tKiếm Gỗ\t", "\tKiếm Mới\t");
        versions("# list\ndata\tgame.tsv\t1\nresource\tTest.zip\t" + (installed + 2) + "\n");
        files.put("/data/game.tsv", data.getBytes(StandardCharsets.UTF_8));
        files.put("/resource/" + (installed + 1) + "/Test.zip", zip("art/a.png", new byte[] {1}));
        files.put("/resource/" + (installed + 2) + "/Test.zip", zip("art/b.png", new byte[] {2}));

        CheckVersionScreen screen = new CheckVersionScreen(null, true);
        screen.check();

        assertFalse(CheckVersionScreen.hasError);
        assertTrue((Boolean) field(screen, "finished"));
        // Three files count: the data file and the two archive versions.
        assertEquals("Đã cập nhật 3 tệp.", field(screen, "message"));
        assertEquals(List.of("/" + CheckVersionScreen.VERSION_LIST, "/data/game.tsv",
                "/resource/" + (installed + 1) + "/Test.zip", "/resource/" + (installed + 2) + "/Test.zip"), requested);
        assertEquals("Kiếm Mới", DataCenter.gI().ItemTemplate[0].name);
        assertEquals(1, LangLa_DataFile.installedVersion("game.tsv"));
        assertEquals(installed + 2, DataCenter.getResourceVersion("Test.zip"));
        assertEquals(installed + 2, LangLa_ResourceFile.installedVersion("Test.zip"));
        // Paths inside the archive are dropped: each entry is stored under its base name.
        assertEquals(1, Binary.file("a.png").readBytes()[0]);
        assertEquals(2, Binary.file("b.png").readBytes()[0]);

        // Nothing newer now, after a restart too (the stored data file is read): the next check
        // fetches the list alone.
        DataCenter.gI().readArrDataGame(false);
        // The log is cleared so the second check's requests are judged alone.
        requested.clear();
        CheckVersionScreen again = new CheckVersionScreen(null, true);
        again.check();
        assertEquals(List.of("/" + CheckVersionScreen.VERSION_LIST), requested);
        assertEquals("Bạn đang dùng phiên bản mới nhất.", field(again, "message"));
    }

    @Test
    public void missingArchiveStopsTheUpdate() throws Exception {
        // Gone.zip is not served and so gets 404. Later.zip is served but must never be asked for
        // once Gone.zip fails.
        versions("resource\tGone.zip\t" + (DataCenter.getResourceVersion("Gone.zip") + 1)
                + "\nresource\tLater.zip\t" + (DataCenter.getResourceVersion("Later.zip") + 1) + "\n");
        files.put("/resource/" + (DataCenter.getResourceVersion("Later.zip") + 1) + "/Later.zip", zip("c.png", new byte[] {3}));

        CheckVersionScreen screen = new CheckVersionScreen(null, true);
        screen.check();

        assertTrue(CheckVersionScreen.hasError);
        assertEquals("Tải bản cập nhật thất bại: Gone.zip", field(screen, "message"));
        // The queue of remaining files is emptied when the update stops.
        assertTrue(((Vector) field(screen, "pending")).isEmpty());
        // Three tries of the missing archive, and the archive after it is never asked for.
        assertEquals(4, requested.size());
        assertFalse(Binary.file("c.png").exists());
    }

    @Test
    public void dataFileWithoutATableStopsTheUpdate() throws Exception {
        versions("data\tgame.tsv\t1\nresource\tLater.zip\t" + (DataCenter.getResourceVersion("Later.zip") + 1) + "\n");
        // Every line starting with "exp" and a tab is removed, so the served data file lacks the
        // exp table.
        String data = Utlis.internal("resource/data/game.tsv").readString("UTF-8").replaceAll("(?m)^exp\t.*\n", "");
        files.put("/data/game.tsv", data.getBytes(StandardCharsets.UTF_8));

        CheckVersionScreen screen = new CheckVersionScreen(null, true);
        screen.check();

        assertEquals("Tải bản cập nhật thất bại: game.tsv", field(screen, "message"));
        // The archive listed after the failed data file is never requested.
        assertEquals(List.of("/" + CheckVersionScreen.VERSION_LIST, "/data/game.tsv"), requested);
        // The exp table is still present, so the incomplete file did not replace the loaded data.
        assertNotNull(DataCenter.gI().exps);
    }

    @Test
    public void theStoreLoadsTheImageAnArchiveInstalled() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        new PixmapIO.PNG().write(png, new Pixmap(3, 2, Pixmap.Format.RGBA8888));
        // The archive stores the image under a char folder. loadCached then finds it by id 1000
        // and the "char" kind, and the width of 3 matches the pixmap written above.
        Binary.extractArchive(zip("char/char_icon_1000.png", png.toByteArray()), false, null);
        Hashtable images = new Hashtable();
        LangLa_AssetLoader.loadCached(new LangLa_AssetRequest(1000, "char", images));
        assertEquals(3, ((mImage) images.get((short) 1000)).width);
    }
}
