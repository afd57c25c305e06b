/*
 * Takes an amount of one of the item box's currency slots and sends it with the slot's mode
 * (op 12: byte mode, int amount). The mode is the currency type: 0 silver, 1 bound silver, 2 gold,
 * 3 bound gold; the box shows their counts as potion, scroll, ticket and coin count. An amount of
 * 0 or above the count shows a red message and sends nothing.
 */
package valvonix;

import com.tgame.model.Caption;

import java.io.IOException;

public class LangLa_AmountDialog extends InfoDialog {
    private static final int SEND = 1001;
    public byte mode;
    public int count;
    public mTextBox amountBox;

    public LangLa_AmountDialog(MainScreen parent, byte mode, int goldCount, int lockedGoldCount, int silverCount, int lockedSilverCount) {
        super(parent, Caption.actionPrefix + " " + LangLa_CurrencyDialog.currencyName(mode), -1, 110);
        this.mode = mode;
        this.count = mode == 0 ? silverCount : mode == 1 ? lockedSilverCount : mode == 2 ? goldCount : lockedGoldCount;
        this.setRows(new String[] { Caption.balance + " " + Utlis.numberFormat(this.count) });
        this.amountBox = new mTextBox(10, 52, 120, "", this, SEND, 2);
        this.amountBox.maxLength = 9;
        this.addTextBox(this.amountBox);
        this.addButton(Caption.send, SEND);
    }

    @Override
    public void onAction(int id, Object data) {
        if (id != SEND) {
            super.onAction(id, data);
            return;
        }
        int amount = this.amountBox.getValue();
        if (amount <= 0 || amount > this.count) {
            DataCenter.gI().currentScreen.showMessage(amount <= 0 ? "Vui lòng nhập số lượng!" : Caption.notEnough, -65536);
            return;
        }
        try {
            Message m = new Message((byte) 12);
            m.writeByte(this.mode);
            m.writeInt(amount);
            m.send();
            this.close();
        } catch (IOException e) {
            DataCenter.gI().currentScreen.showMessage(Caption.sendFailed, -65536);
        }
    }
}
