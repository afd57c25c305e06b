/*
 * The side menu's gift-code panel: the input dialog with a one-line box, whose code goes to the
 * server as text input of type 1 (op 11: byte type, utf text).
 */
package valvonix;

public class LangLa_GiftCodePanel extends InputDialog {
    public LangLa_GiftCodePanel(MainScreen screen) {
        super(screen, "Nhập mã quà", (byte) 1, 1);
    }
}
