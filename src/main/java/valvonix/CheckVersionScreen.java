/*
 * The update screen. startCheck (AppListener, once needCheck or forceCheck has waited its delay)
 * shows it, reads the web part's version list, runs a LangLa_DataLoader per newer data file and a
 * LangLa_DownloadTask per missing resource archive version, one after another on a worker thread,
 * shows the progress and then returns to the screen it came from. A failure stops the rest.
 */
package valvonix;

import com.badlogic.gdx.files.FileHandle;

import java.nio.charset.StandardCharsets;
import java.util.Vector;

public class CheckVersionScreen extends MainScreen {
    /** The version list under NetworkConfig.website(): lines "data|resource, name, version". */
    public static final String VERSION_LIST = "update/versions.tsv";
    /** Installed versions, kept in Binary's folder: lines "kind:name, version, size". */
    private static final String INSTALLED = "versions.tsv";

    public static boolean needCheck;
    public static boolean forceCheck;
    public static volatile boolean hasError;

    private final MainScreen previous;
    private final boolean forced;
    private final Vector pending = new Vector();
    private volatile int done, total;
    private volatile String current = "";
    private volatile String message;
    private volatile boolean finished;
    private int closeDelay = 60;

    public CheckVersionScreen(MainScreen previous, boolean forced) {
        this.previous = previous;
        this.forced = forced;
    }

    /** Clears both flags, shows the screen and starts the check on a worker thread. */
    public static void startCheck() {
        boolean forced = forceCheck;
        forceCheck = false;
        needCheck = false;
        hasError = false;
        CheckVersionScreen screen = new CheckVersionScreen(DataCenter.gI().currentScreen, forced);
        DataCenter.gI().setScreen(screen);
        Thread worker = new Thread(screen::check, "version-check");
        worker.setDaemon(true);
        worker.start();
    }

    /** Reads the version list, queues what is newer and runs it in order. */
    void check() {
        byte[] list = null;
        for (int i = 0; i < 3 && list == null; i++) {
            if (i > 0) {
                Utlis.sleep(1000L);
            }
            list = Binary.fetch(NetworkConfig.website() + VERSION_LIST);
        }
        if (list == null) {
            fail("Không đọc được danh sách phiên bản.");
            return;
        }
        queue(new String(list, StandardCharsets.UTF_8));
        total = pending.size();
        while (!hasError && !pending.isEmpty()) {
            Object next = pending.remove(0);
            if (next instanceof LangLa_DataFile) {
                current = ((LangLa_DataFile) next).sourceName;
                new LangLa_DataLoader(this, (LangLa_DataFile) next).run();
            } else {
                current = ((LangLa_ResourceFile) next).fileName;
                new LangLa_DownloadTask(this, (LangLa_ResourceFile) next).run();
            }
        }
        if (!hasError) {
            message = total == 0 ? "Bạn đang dùng phiên bản mới nhất." : "Đã cập nhật " + total + " tệp.";
            finished = true;
        }
    }

    /** Queues each data file whose version is above the installed one, and each missing archive version. */
    void queue(String list) {
        for (String line : list.split("\n")) {
            String[] p = line.trim().split("\t");
            if (p.length != 3 || p[0].startsWith("#")) {
                continue;
            }
            int version = Integer.parseInt(p[2].trim());
            if (p[0].equals("data")) {
                if (version > LangLa_DataFile.installedVersion(p[1])) {
                    pending.addElement(new LangLa_DataFile(p[1], p[1], version));
                }
            } else if (p[0].equals("resource")) {
                for (int v = DataCenter.getResourceVersion(p[1]) + 1; v <= version; v++) {
                    pending.addElement(new LangLa_ResourceFile(p[1]));
                }
            }
        }
    }

    private void fail(String text) {
        message = text;
        hasError = true;
        pending.clear();
        finished = true;
    }

    public static void onDownloadFailed(CheckVersionScreen screen) {
        screen.fail("Tải bản cập nhật thất bại: " + screen.current);
    }

    public static void onDownloadComplete(CheckVersionScreen screen) {
        screen.done++;
    }

    public static void onDownloadFinished(CheckVersionScreen screen) {
        screen.done++;
    }

    public static Vector getPendingFiles(CheckVersionScreen screen) {
        return screen.pending;
    }

    /** The installed version recorded under a key ("data:name" or "resource:name"), 0 when none. */
    static synchronized int installed(String key) {
        FileHandle f = Binary.file(INSTALLED);
        if (f.exists()) {
            for (String line : f.readString("UTF-8").split("\n")) {
                String[] p = line.split("\t");
                if (p.length >= 2 && p[0].equals(key)) {
                    return Integer.parseInt(p[1].trim());
                }
            }
        }
        return 0;
    }

    static synchronized void setInstalled(String key, int version, int size) {
        FileHandle f = Binary.file(INSTALLED);
        StringBuilder s = new StringBuilder();
        if (f.exists()) {
            for (String line : f.readString("UTF-8").split("\n")) {
                if (!line.isEmpty() && !line.startsWith(key + "\t")) {
                    s.append(line).append('\n');
                }
            }
        }
        s.append(key).append('\t').append(version).append('\t').append(size).append('\n');
        f.writeString(s.toString(), false, "UTF-8");
    }

    @Override
    public void update() {
        if (!finished || --closeDelay > 0) {
            return;
        }
        DataCenter.gI().setScreen(previous);
        if (previous == null) {
            return;
        }
        // The side menu's "checking" alert has no button: it goes with the check.
        LangLa_Dialog top = previous.currentDialog();
        if (top != null && top.children.isEmpty()) {
            previous.removeDialog(top);
        }
        if (forced || hasError) {
            previous.showAlert(message);
        }
    }

    @Override
    public void paint(Graphics g) {
        int w = DataCenter.gI().widthScreen, h = DataCenter.gI().heightScreen;
        g.setColor(0x10141c);
        g.fillRect(0, 0, w, h);
        String title = finished ? message : "Đang kiểm tra cập nhật...";
        mFont.drawBorderString(mFont.largeFont, g, title, w / 2, h / 2 - 30, 2, hasError ? -65536 : -1, -16777216);
        if (total > 0) {
            mFont.drawBorderString(mFont.largeFont, g, done + "/" + total + "  " + current, w / 2, h / 2, 2, -1, -16777216);
            int barW = w / 2;
            g.setColor(0x404850);
            g.fillRect(w / 4, h / 2 + 24, barW, 8);
            g.setColor(0x40c060);
            g.fillRect(w / 4, h / 2 + 24, barW * done / total, 8);
        }
    }
}
