/*
 * The side menu's gift-code panel: a code box and a send button (or Enter in the box). A code is
 * sent as text input of type 1 (op 11: byte type, utf text) and the panel closes; an empty code
 * shows a red message and sends nothing.
 */
package valvonix;

import com.tgame.model.Caption;

import java.io.IOException;

public class LangLa_GiftCodePanel extends InfoDialog {
    private static final int SEND = 1001;
    public mTextBox codeBox;

    public LangLa_GiftCodePanel(MainScreen screen) {
        super(screen, "Nhập mã quà", -1, 110);
        this.setRows(new String[] { "Mã quà tặng:" });
        this.codeBox = new mTextBox(10, 52, this.width - 20, "", this, SEND, 0);
        this.codeBox.maxLength = 30;
        this.addTextBox(this.codeBox);
        this.addButton(Caption.send, SEND);
    }

    @Override
    public void onAction(int id, Object data) {
        if (id != SEND) {
            super.onAction(id, data);
            return;
        }
        String code = this.codeBox.getText().trim();
        if (code.length() == 0) {
            DataCenter.gI().currentScreen.showMessage("Vui lòng nhập mã quà!", -65536);
            return;
        }
        try {
            Message m = new Message((byte) 11);
            m.writeByte(1);
            m.writeUTF(code);
            m.send();
            this.close();
        } catch (IOException e) {
            DataCenter.gI().currentScreen.showMessage(Caption.sendFailed, -65536);
        }
    }
}
