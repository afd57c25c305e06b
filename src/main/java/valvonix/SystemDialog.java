/*
 * The local menu's "Hệ thống" panel: the server the client is set to, whether it is connected,
 * and the screen size, with a close button.
 */
package valvonix;

public class SystemDialog extends InfoDialog {

    public SystemDialog(MainScreen screen) {
        super(screen, "Hệ thống", -1, 150);
        this.setRows(new String[] { "Máy chủ: " + NetworkConfig.host() + ":" + NetworkConfig.port(),
                "Kết nối: " + (Session.gI().isConnected ? "đã kết nối" : "chưa kết nối"),
                "Màn hình: " + DataCenter.gI().widthScreen + " x " + DataCenter.gI().heightScreen });
    }
}
