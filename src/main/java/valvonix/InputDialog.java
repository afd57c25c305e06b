/*
 * A text entry dialog (the local menu's "Nhập nội dung", type 78): a multi-line LangLa_TextArea and
 * a send button. The text goes to the server as op 11 (byte type, utf text) and the dialog closes;
 * an empty text shows a red message and sends nothing. Enter in the area is not a send, so several
 * lines can be typed. The gift-code panel is the same dialog with a one-line area and type 1.
 */
package valvonix;

import com.tgame.model.Caption;

import java.io.IOException;

public class InputDialog extends InfoDialog {
    private static final int SEND = 1001;
    public byte type;
    public LangLa_TextArea textArea;

    public InputDialog(MainScreen screen, String title, byte type) {
        this(screen, title, type, 5);
    }

    protected InputDialog(MainScreen screen, String title, byte type, int rows) {
        super(screen, title, -1, 70 + rows * 14);
        this.type = type;
        this.textArea = new LangLa_TextArea(10, this.contentTop() + 4, this.width - 20, "Nhập tại đây", this, 0, rows);
        this.addTextBox(this.textArea);
        this.textArea.focused = true;
        this.addButton(Caption.send, SEND);
    }

    @Override
    public void onAction(int id, Object data) {
        if (id != SEND) {
            super.onAction(id, data);
            return;
        }
        String text = this.textArea.getText().trim();
        if (text.length() == 0) {
            DataCenter.gI().currentScreen.showMessage("Vui lòng nhập nội dung!", -65536);
            return;
        }
        try {
            Message m = new Message((byte) 11);
            m.writeByte(this.type);
            m.writeUTF(text);
            m.send();
            this.close();
        } catch (IOException e) {
            DataCenter.gI().currentScreen.showMessage(Caption.sendFailed, -65536);
        }
    }
}
