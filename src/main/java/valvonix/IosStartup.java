package valvonix;

/**
 * Loads game data and prepares the login screen, meant to run off the UI thread. Another thread
 * polls ready, failure and status, which are volatile so their writes are seen there.
 */
public final class IosStartup implements Runnable {
    public volatile boolean ready;
    public volatile Exception failure;
    public volatile String status = "Đang đọc dữ liệu đăng nhập...";

    @Override
    public void run() {
        try {
            mConfig.gI().writeByte(18, 0);
            DataCenter data = DataCenter.gI();
            data.imagePath = "img/zoom";
            data.zoomPath = "img/zoom";
            // Any step that throws skips the rest and lands in the catch block, leaving ready
            // false.
            data.readArrDataGame(false);
            // An incomplete load is turned into a failure instead of continuing with null tables.
            if(data.ItemTemplate == null || data.gameTables == null || data.gameResources == null)
                throw new IllegalStateException("Dữ liệu game chưa đầy đủ");
            installDefaultServer();
            status = "Đang chuẩn bị giao diện đăng nhập...";
            mFont.init();
            LangLa_Images.init(false);
            // The loaded flag and ready are set only after every step has succeeded, with ready
            // last.
            DataCenter.dataLoaded = true;
            ready = true;
        } catch (Exception e) {
            failure = e;
            status = "Không đọc được dữ liệu. Vui lòng thử lại.";
            Utlis.println(e);
        }
    }

    /**
     * Replaces the server list with one group holding one server, whose host and port come from
     * NetworkConfig, and selects that server.
     */
    public static void installDefaultServer() {
        DataCenter data = DataCenter.gI();

        ArrayServer group = new ArrayServer();
        group.nameServers = "Làng Lá Duck";

        Server server = new Server();
        server.array = group;
        server.name = "Làng Lá Duck";
        server.id = 100;
        server.ip = NetworkConfig.host();
        // The port is narrowed to short, so values above 32767 wrap to negative numbers.
        server.port = (short) NetworkConfig.port();
        server.portCheck = 2908;
        server.version1 = 81;
        server.version2 = 131;

        group.servers = new Server[] { server };
        data.arrayServers = new ArrayServer[] { group };
        data.setServer(server);
    }
}
