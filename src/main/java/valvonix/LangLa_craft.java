/*
 * Crafting panel with two tabs. The first tab has two input slots taking items 751 and 752 from
 * the bag, plus a locked preview of item 753. The other tab lists only those two item kinds from
 * the bag. placeItem moves an item out of the bag array into its slot and rebuilds the preview;
 * returnItems puts the inputs back at their bag index. The craft button checks that the slots hold
 * at least 5000 and 50 of the right items before sending message -53 with both bag indexes.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class LangLa_craft extends LangLa_TabPanel {
    public int selectedIndex;

    /**
     * Index 0 holds item 751 and index 1 holds item 752, both taken out of the bag array while
     * here; index 2 is the preview built by updatePreview.
     */
    public Item[] craftSlots = new Item[3];

    /**
     * One single-cell list view per slot; getCommands turns touches on them into events 2001 to
     * 2003.
     */
    private LangLa_ListView[] slotButtons = new LangLa_ListView[3];

    private LangLa_Button craftButton;

    public LangLa_craft(MainScreen screen) {
        super(screen, new String[]{"Chế tạo vật phẩm", Caption.bag});
        // The slots are 50 px wide and sit 70 px apart at x 50, 120 and 190.
        slotButtons[0] = new LangLa_ListView((byte) 1, 50, getContentTop() + 50, 50, 50, 50, 1, 1);
        slotButtons[1] = new LangLa_ListView((byte) 1, 120, getContentTop() + 50, 50, 50, 50, 1, 1);
        slotButtons[2] = new LangLa_ListView((byte) 1, 190, getContentTop() + 50, 50, 50, 50, 1, 1);

        // The craft button uses action id 0, which onAction routes to craftItem on the first tab.
        craftButton = createButton(width / 2 - 35, height - 33, "Chế tạo", this, 0, -8);
        addButton(craftButton, 0);
    }

    @Override
    public void refreshBag() {
        // The array is sized to the whole bag, with matching items packed to the front and the
        // rest left null; a 30-slot bag with two matches fills entries 0 and 1 and leaves 28
        // nulls.
        bagItems = new Item[Char.gI().arrItemBag.length];
        int count = 0;
        for (int i = 0; i < Char.gI().arrItemBag.length; i++) {
            if (Char.gI().arrItemBag[i] != null &&
                    (Char.gI().arrItemBag[i].id == 751 || Char.gI().arrItemBag[i].id == 752)) {
                bagItems[count] = Char.gI().arrItemBag[i];
                count++;
            }
        }
    }

    @Override
    public void selectTab(int index) {
        super.selectTab(index);
    }

    @Override
    public void update() {
        super.update();
        // The crafting tab updates its slot views; any other tab rebuilds the filtered bag list on
        // every update.
        if (getSelectedTab() == 0) {
            for (int i = 0; i < slotButtons.length; i++) {
                slotButtons[i].update();
            }
        } else {
            refreshBag();
        }
    }

    @Override
    public void paint(Graphics g) {
        // When getLastTabIndex() is 0 or less, a plain titled panel is drawn in place of the
        // superclass's tabbed one.
        if (getLastTabIndex() <= 0) {
            drawPanel(g, cx, cy, width, height, Caption.panelTitle, (byte) 2, panelStyle);
        } else {
            super.paint(g);
        }

        if (getSelectedTab() == 0) {
            mFont.drawText(mFont.normalFont, g, "Đặt vật phẩm vào 2 ô", 14, getContentTop() + 9, 0, 0xff5ab9b4, 0xff000000);
            mFont.drawText(mFont.normalFont, g, "Cần: 5000 vật phẩm 640 và 50 vật phẩm 641", 14, getContentTop() + 25, 0, 0xff5ab9b4, 0xff000000);

            // A slot is drawn highlighted while its view's selectedIndex is 0 or more; the arrows
            // sit 60 px right of each slot, in the 20 px gap.
            drawItemSlot(g, slotButtons[0].cx, slotButtons[0].cy, craftSlots[0], slotButtons[0].selectedIndex >= 0, "Vật phẩm 640");
            mFont.drawText(mFont.normalFont, g, "→", slotButtons[0].cx + 60, slotButtons[0].cy + 15, 20, 0xffffffff, 0xff000000);
            drawItemSlot(g, slotButtons[1].cx, slotButtons[1].cy, craftSlots[1], slotButtons[1].selectedIndex >= 0, "Vật phẩm 641");
            mFont.drawText(mFont.normalFont, g, "→", slotButtons[1].cx + 60, slotButtons[1].cy + 15, 20, 0xffffffff, 0xff000000);
            drawItemSlot(g, slotButtons[2].cx, slotButtons[2].cy, craftSlots[2], slotButtons[2].selectedIndex >= 0, "Xem");

            paintPopup(g);
        }
    }

    @Override
    public Vector getCommands() {
        Vector commands = super.getCommands();
        if (getSelectedTab() == 0) {
            for (int i = 0; i < slotButtons.length; i++) {
                // Slot i becomes event id 2001 + i, matching the cases in onAction.
                commands.addElement(slotButtons[i].createEvent(2001 + i, this));
            }
        }
        return commands;
    }

    @Override
    public void onAction(LangLa_TouchArea area, int x, int y) {
        // On the last tab, action id 0 first returns the input items to the bag, before the
        // superclass handles the action.
        if (getSelectedTab() == getLastTabIndex() && area.id == 0) returnItems();

        super.onAction(area, x, y);
        if (getSelectedTab() == 0) {
            switch (area.id) {
                case 2001:
                    // Records which input slot was touched, highlights only that slot and opens a
                    // popup for its item, which may be null.
                    selectedIndex = 0;
                    selectCell(area.view, area.view.selectedIndex);
                    popup = LangLa_ItemPopup.create(area, this, craftSlots[0]);
                    break;

                case 2002:
                    selectedIndex = 1;
                    selectCell(area.view, area.view.selectedIndex);
                    popup = LangLa_ItemPopup.create(area, this, craftSlots[1]);
                    break;

                case 2003:
                    break;

                case 0:
                    craftItem();
                    break;
            }
        }
    }

    public void updatePreview() {
        // The preview exists only while both inputs are placed; if building Item(753) throws, the
        // preview stays empty.
        if (craftSlots[0] == null || craftSlots[1] == null) {
            craftSlots[2] = null;
            return;
        }

        try {
            craftSlots[2] = new Item(753);
            craftSlots[2].isLock = true;
        } catch (Exception e) {
            craftSlots[2] = null;
        }
    }

    /**
     * Clears the selection on all three slots first, so only one slot is highlighted.
     */
    private void selectCell(LangLa_ListView grid, int cell) {
        for (int i = 0; i < slotButtons.length; i++) {
            slotButtons[i].selectedIndex = -1;
        }
        grid.selectedIndex = cell;
    }

    @Override
    public void returnItems() {
        super.returnItems();

        // put the two input items back into the bag
        for (int i = 0; i < craftSlots.length; i++) {
            if (craftSlots[i] != null) {
                if (i < 2) {
                    Char.gI().arrItemBag[craftSlots[i].index] = craftSlots[i];
                    craftSlots[i] = null;
                }
            }
        }
    }

    private void craftItem() {
        try {
            // The checks run in order: both slots present, then at least 5000 of item 751, then at
            // least 50 of item 752. Each failure shows an error message and sends nothing.
            if (craftSlots[0] == null || craftSlots[1] == null) {
                DataCenter.gI().currentScreen.showMessage("Vui lòng đặt đủ vật phẩm vào 2 ô", -65536);
                return;
            }
            if (craftSlots[0].id != 751 || craftSlots[0].getAmount() < 5000) {
                DataCenter.gI().currentScreen.showMessage("Cần ít nhất 5000 vật phẩm ID 640", -65536);
                return;
            }
            if (craftSlots[1].id != 752 || craftSlots[1].getAmount() < 50) {
                DataCenter.gI().currentScreen.showMessage("Cần ít nhất 50 vật phẩm ID 641", -65536);
                return;
            }

            // For each input, the message carries a 0 byte and then the item's bag index as a
            // short; both items stay in craftSlots after sending.
            Message msg = new Message((byte) -53);
            msg.writeByte(0);
            msg.writeShort(craftSlots[0].index);
            msg.writeByte(0);
            msg.writeShort(craftSlots[1].index);
            msg.send();
        } catch (Exception e) {
            Utlis.println(e);
        }
    }


    /**
     * Tags the item as a bag item and returns the bag array, so the caller can empty the item's
     * bag entry.
     */
    public Item[] markBagItem(Item item) {
        item.TYPE_TEMP = Item.TYPE_BAG;
        return Char.gI().arrItemBag;
    }

    // 751 goes to the first slot and 752 to the second; an item already there goes back first.
    @Override
    public void placeItem(Item item) {
        // Any id other than 751 goes to slot 1. Example: placing a 752 while slot 1 holds one from
        // bag index 7 puts that one back at index 7, stores the new item and empties its bag
        // entry, then rebuilds the preview.
        int slot = item.id == 751 ? 0 : 1;
        if (craftSlots[slot] != null)
            Char.gI().arrItemBag[craftSlots[slot].index] = craftSlots[slot];
        craftSlots[slot] = item;
        markBagItem(item)[item.index] = null;
        updatePreview();
    }

    private int buildGrids() {
        return 0;
    }

}
