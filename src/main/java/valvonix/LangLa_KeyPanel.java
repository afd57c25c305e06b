/*
 * The side menu's key panel: the keys the client takes (KeyInput) and what they do, with a close
 * button.
 */
package valvonix;

public class LangLa_KeyPanel extends InfoDialog {

    public LangLa_KeyPanel(MainScreen screen) {
        super(screen, "Phím tắt", -1, 190);
        this.setRows(new String[] { "Enter: xác nhận ô nhập", "Backspace, Delete: xóa ký tự", "Home, End: đầu, cuối dòng",
                "Mũi tên: di chuyển con trỏ", "Ctrl+V: dán", "Chuột: chọn, kéo để cuộn" });
    }
}
