/*
 * The local menu's "Sự kiện" entry (200): the same event list as the side menu's event panel.
 */
package valvonix;

public class EventDialog extends LangLa_EventPanel {

    public EventDialog(GameSrc game) {
        super(game, null);
    }
}
