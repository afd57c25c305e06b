/*
 * The side menu's event panel: the events the server lists (op 26, kind 2), with a close button.
 * The side menu passes null as the second argument; the panel does not use it.
 */
package valvonix;

public class LangLa_EventPanel extends InfoDialog {

    public LangLa_EventPanel(MainScreen screen, Object data) {
        super(screen, "Sự kiện", 2, 200);
    }
}
