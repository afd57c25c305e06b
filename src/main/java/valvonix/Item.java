/*
 * One item: its template id, slot index, amount, upgrade level, lock, option string
 * ("optionId,value" pairs joined by ';') and, for shop entries, the shop id and the prices.
 * TYPE_TEMP names the character array the item belongs to (Char.getItemsByType). read takes one
 * ITEM of the protocol: short templateId (-1 an empty slot, nothing follows), int amount, byte
 * level, boolean isLock, utf strOptions.
 */
package valvonix;

import java.io.IOException;

public class Item {
    public static final byte TYPE_BAG = 0;
    public static final byte TYPE_BOX = 1;
    public static final byte TYPE_BODY = 2;
    public static final byte TYPE_EXTEND = 3;

    /** The template id; -1 for an empty slot. */
    public short id = -1;
    /** Position of the item in its array. */
    public int index;
    public byte TYPE_TEMP;
    public boolean isLock;
    public int amount = 1;
    public byte level;
    public String strOptions = "";
    /** Id of the bag item paid with, or -1 when the item is bought with a currency. */
    public int exchangeItemId = -1;
    public short idBuy;
    public int vangBuy, vangKhoaBuy, bacBuy, bacKhoaBuy, tinhThachBuy;

    public Item() {
    }

    public Item(int templateId) {
        this.id = (short) templateId;
    }

    public Item(int templateId, boolean isLock) {
        this.id = (short) templateId;
        this.isLock = isLock;
    }

    public void read(Message m) throws IOException {
        this.id = m.readShort();
        if (this.id < 0) {
            return;
        }
        this.amount = m.readInt();
        this.level = m.readByte();
        this.isLock = m.readBoolean();
        this.strOptions = m.readUTF();
    }

    /**
     * Reads ITEMS (short count, then count ITEMs) into an array of that length; empty slots stay
     * null, and each item gets its slot as index and the array kind as TYPE_TEMP.
     */
    public static Item[] readItems(Message m, int typeTemp) throws IOException {
        Item[] items = new Item[Math.max(0, m.readShort())];
        for (int i = 0; i < items.length; i++) {
            Item item = new Item();
            item.read(m);
            if (item.id >= 0) {
                item.index = i;
                item.TYPE_TEMP = (byte) typeTemp;
                items[i] = item;
            }
        }
        return items;
    }

    public int getAmount() {
        return this.amount;
    }

    /**
     * The unit price in the currency in use: the first price set, in the order gold, bound gold,
     * silver, bound silver, tinh thach (the order LangLa_BuyDialog picks the currency in).
     */
    public int getPrice() {
        if (this.vangBuy > 0) return this.vangBuy;
        if (this.vangKhoaBuy > 0) return this.vangKhoaBuy;
        if (this.bacBuy > 0) return this.bacBuy;
        if (this.bacKhoaBuy > 0) return this.bacKhoaBuy;
        return Math.max(0, this.tinhThachBuy);
    }

    /**
     * Null when the template table is not loaded or has no such id.
     */
    public ItemTemplate getItemTemplate() {
        ItemTemplate[] templates = DataCenter.gI().ItemTemplate;
        if (templates == null || this.id < 0 || this.id >= templates.length) {
            return null;
        }
        return templates[this.id];
    }
}
