/*
 * Implements a small dialog that takes a member name and sends it to the server together with the
 * item index fixed at construction. The send button (id 100) triggers onTouch, which validates the
 * trimmed name, sends message -90 and hides the dialog.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class LangLa_phatItem extends LangLa_Dialog {

    private mTextBox inputTen;
    /**
     * Item index passed in by the caller and written as a short in the request.
     */
    private int itemIndex;

    public LangLa_phatItem(MainScreen parent, int itemIdx) {
        this.itemIndex = itemIdx;
        this.style = 2;
        this.screen = parent;
        this.closable = false;
        this.resize(230, 100);
        inputTen = new mTextBox(70, 45, 140, "", this, -11, 24);
        this.addTextBox(inputTen);
        this.addButton(Caption.send, 100);
    }

    @Override
    public void onActionFrom(int id, Object data, LangLa_Widget source) {
    }

    @Override
    public void onAction(int id, Object data) {
    }

    @Override
    public void paint(Graphics g) {
        drawFrame(g, 0, 0, width, height, 80, 55, 56);
        mFont.drawString(mFont.regular, g, Caption.giveItem, width / 2, 10, 1, -1, -16777216);
        mFont.drawString(mFont.regular, g, Caption.infoLabels[3] + ":", 10, 35, 0, -1, -16777216);
    }

    @Override
    public void update() {
    }

    @Override
    public Vector getTouchAreas() {
        // The parent's areas are discarded; only the whole-dialog drag area is returned here.
        super.getTouchAreas();
        Vector v = new Vector();
        v.addElement(new LangLa_TouchArea(0, 0, 0, width, height, dragTarget, this));
        return v;
    }

    @Override
    public void onTouch(LangLa_TouchArea area, int x, int y) {
        if (area.id == 100) {
            try {
                String ten = inputTen.getText().trim();
                // A blank or all-space name shows a red message and keeps the dialog open.
                if (ten.length() == 0) {
                    DataCenter.gI().currentScreen.showMessage("Vui lòng nhập tên thành viên!", -65536);
                    return;
                }
                // sends the member name and the item index
                Message m = Message.create((byte) -90);
                // The name is written before the index; the dialog hides only after a successful
                // send, and a failure shows an error and leaves it open.
                m.writeUTF(ten);
                m.writeShort(itemIndex);
                m.send();
                hide();
            } catch (Exception e) {
                DataCenter.gI().currentScreen.showMessage("Lỗi gửi lệnh!", -65536);
            }
        }
    }
}
