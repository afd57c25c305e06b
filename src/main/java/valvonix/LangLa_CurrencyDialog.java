/*
 * Shows one currency of the character: its name and balance, with a close button. Types: 0 silver
 * (bac), 1 bound silver (bacKhoa), 2 gold (vang), 3 bound gold (vangKhoa).
 */
package valvonix;

import com.tgame.model.Caption;

public class LangLa_CurrencyDialog extends InfoDialog {
    public byte currencyType;

    public LangLa_CurrencyDialog(MainScreen screen, byte currencyType) {
        super(screen, currencyName(currencyType), -1, 100);
        this.currencyType = currencyType;
        Char c = Char.gI();
        long balance = currencyType == 0 ? c.bac : currencyType == 1 ? c.bacKhoa : currencyType == 2 ? c.vang : c.vangKhoa;
        this.setRows(new String[] { Caption.balance + " " + Utlis.numberFormat(balance) + " " + this.title });
    }

    static String currencyName(int type) {
        return (type < 2 ? Caption.silverNames : Caption.goldNames)[type & 1];
    }
}
