/*
 * The popup that shows an item's name, amount and options beside the cell it was opened from.
 * For an item of the player's bag shown in the bag panel it offers "give", which opens
 * LangLa_phatItem for that item; for an item on the bag tab of another tab panel (crafting,
 * promotion) it offers "place", which hands the item to the panel's placeItem. A bag item that
 * CostumeSusano.canCast allows also offers Susano, which sends the cast (op 25) unless its
 * cooldown runs; the Luc Dao gourd (547) shows the souls it holds.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class LangLa_ItemPopup extends LangLa_Dialog {
    public Item item;
    private final Vector lines = new Vector();

    private LangLa_ItemPopup(LangLa_Widget listener, int x, int y, Item item) {
        this.host = listener;
        this.item = item;
        ItemTemplate t = item == null ? null : item.getItemTemplate();
        this.lines.addElement(t == null ? (item == null ? "" : "#" + item.id) : t.name);
        if (item != null) {
            this.lines.addElement("x" + item.getAmount());
            if (item.strOptions != null && item.strOptions.length() > 0) {
                String[] options = Utlis.split(item.strOptions, ";");
                ItemOptionTemplate[] names = DataCenter.gI().ItemOptionTemplate;
                for (int i = 0; i < options.length; i++) {
                    // "id,value": the option template's name with the value in its placeholder.
                    String[] o = Utlis.split(options[i], ",");
                    int id = -1;
                    try {
                        id = o.length == 2 ? Integer.parseInt(o[0].trim()) : -1;
                    } catch (NumberFormatException e) {
                    }
                    if (names != null && id >= 0 && id < names.length && names[id] != null && !names[id].name.isEmpty())
                        this.lines.addElement(Utlis.replaceAll(names[id].name, o[1]));
                    else if (options[i].length() > 0)
                        this.lines.addElement(options[i]);
                }
            }
            if (item.id == LucDaoGourd.ITEM_ID)
                this.lines.addElement(Utlis.replaceAll(Caption.souls, String.valueOf(LucDaoGourd.souls(item.strOptions))));
        }
        this.width = 150;
        this.height = (short) (this.lines.size() * 14 + 10);
        if (item != null && listener instanceof LangLa_BagPanel) {
            if (item.TYPE_TEMP == Item.TYPE_BAG) { // -90 gives a bag slot
                this.height += 28;
                this.createButton(this.width / 2 - 30, this.height - 28, Caption.give, this, 1, 0).setSize(60, 22);
            }
            if (CostumeSusano.canCast(item)) {
                this.height += 28;
                this.createButton(this.width / 2 - 30, this.height - 28, Caption.castSusano, this, 3, 0).setSize(60, 22);
            }
        } else if (item != null && listener instanceof LangLa_TabPanel && ((LangLa_TabPanel) listener).onBagTab()) {
            this.height += 28;
            this.createButton(this.width / 2 - 30, this.height - 28, Caption.place, this, 2, 0).setSize(60, 22);
        }
        int maxX = listener == null ? DataCenter.gI().widthScreen : listener.width;
        this.setXY(Math.max(0, Math.min(x, maxX - this.width)), Math.max(0, y));
    }

    public static LangLa_ItemPopup create(LangLa_Widget listener, int x, int y, int size, Item item) {
        return new LangLa_ItemPopup(listener, x + size, y, item);
    }

    /**
     * Opens beside the tapped cell of the area's list.
     */
    public static LangLa_ItemPopup create(LangLa_TouchArea area, LangLa_Widget listener, Item item) {
        LangLa_ListView list = area.list;
        if (list == null)
            return new LangLa_ItemPopup(listener, area.cx + area.width, area.cy, item);
        int cell = Math.max(list.cellSize, 1), index = Math.max(list.selectedIndex, 0);
        int col = list.columns > 0 ? index % list.columns : 0, row = list.columns > 0 ? index / list.columns : index;
        return new LangLa_ItemPopup(listener, list.cx + (col + 1) * cell, list.cy + row * cell - list.scrollPx, item);
    }

    @Override
    public void paint(Graphics g) {
        this.drawFrame(g, 0, 0, this.width, this.height, -1, 0, 0);
        for (int i = 0; i < this.lines.size(); i++)
            mFont.drawString(mFont.normalFont, g, (String) this.lines.elementAt(i), 8, 5 + i * 14, 0, i == 0 ? -2560 : -1, -16777216);
    }

    @Override
    public void onPointer(LangLa_Button button, int x, int y) {
        if (button.id == 1) {
            this.close();
            MainScreen s = DataCenter.gI().currentScreen;
            s.showDialog(new LangLa_phatItem(s, this.item.index));
        } else if (button.id == 2) {
            this.close();
            ((LangLa_TabPanel) this.host).placeItem(this.item);
        } else if (button.id == 3) {
            this.close();
            int wait = CostumeSusano.cooldownSeconds();
            if (wait > 0) {
                DataCenter.gI().currentScreen.showMessage(Utlis.replaceAll(Caption.susanoCooldown, String.valueOf(wait)), -65536);
            } else {
                CostumeSusano.startCooldown();
                new Message((byte) 25).send();
            }
        }
    }
}
