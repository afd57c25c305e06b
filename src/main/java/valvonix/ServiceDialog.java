/*
 * The local menu's "Dịch vụ" panel: the services the server lists (op 26, kind 4), with a close
 * button.
 */
package valvonix;

public class ServiceDialog extends InfoDialog {

    public ServiceDialog(MainScreen screen) {
        super(screen, "Dịch vụ", 4, 200);
    }
}
