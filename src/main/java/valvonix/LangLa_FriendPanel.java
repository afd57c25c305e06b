/*
 * The side menu's friend panel: the friends the server lists (op 26, kind 1), with a close button.
 */
package valvonix;

public class LangLa_FriendPanel extends InfoDialog {

    public LangLa_FriendPanel(MainScreen screen) {
        super(screen, "Bạn bè", 1, 200);
    }
}
