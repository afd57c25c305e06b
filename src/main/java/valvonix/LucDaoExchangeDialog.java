/*
 * Opens the buy dialog with buy type 105, which sets exchange item 548; cardCount counts item 548
 * in the bag.
 */
package valvonix;

public final class LucDaoExchangeDialog extends LangLa_BuyDialog {

    public LucDaoExchangeDialog(MainScreen parent, Item item) {
        super(parent, item, (byte) 105);
    }

    public static long cardCount() {
        return ShopCurrency.count(Char.gI().arrItemBag, ShopCurrency.LUC_DAO_CARD);
    }
}
