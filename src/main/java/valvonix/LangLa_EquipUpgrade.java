/*
 * A two-tab equipment promotion panel. The first tab shows an equipment slot, a 3x2 material grid
 * and a result slot, with gem and silver costs. The second tab lists the bag items that `accepts`
 * allows. `mode` sets the title, the target tier used by every `EquipmentProgression` call, and
 * the opcode sent on confirm. `update` drives shared timing state: it advances `promoteEffect`,
 * counts down `blinkTimer`, and clears the result slot when the equipment slot empties, unless
 * `locked` is set. `returnItemsToBag` writes placed items back into the character's arrays and
 * empties the slots.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class LangLa_EquipUpgrade extends LangLa_TabPanel {
    /**
     * `selectedSlot` records which grid last opened a popup: 1 for equipment, 2 for materials, 3
     * for result. `blinkTimer` drops by one per `update`, and while it is positive `paint` flashes
     * the requirement text.
     */
    public int selectedSlot, blinkTimer = 0;
    public LangLa_Effect promoteEffect;
    public boolean locked;
    /**
     * Index 0 holds the equipment to promote and index 1 the result shown beside it.
     */
    public Item inputItems[] = new Item[2];
    /**
     * Materials map onto the grid in row-major order, so the index is columns * row + column.
     */
    public Item materials[] = new Item[6];
    private LangLa_ListView slots[] = new LangLa_ListView[3];
    /**
     * Only 117 and 118 are special cases; any other value gets the default title and tier 361.
     */
    public final int mode;
    private LangLa_Button actionButton;

    public LangLa_EquipUpgrade(MainScreen mainScr) {
        // The default mode 100 is also the one that sends opcode -17 on confirm.
        this(mainScr, 100);
    }

    public LangLa_EquipUpgrade(MainScreen mainScr, int mode) {
        super(mainScr, new String[]{
                mode == 117 ? "Thiên Đạo" : mode == 118 ? "Vô Cực" : Caption.promoteTitle,
                Caption.equipment
        });
        this.mode = mode;

        // Grid order matters: `createMenuItems` gives slots 0, 1 and 2 the command ids 1001, 1002
        // and 1003.
        slots[0] = new LangLa_ListView((byte) 1, 124, getContentY() + 20, 30, 30, 30, 1, 1);
        slots[1] = new LangLa_ListView((byte) 1, 14, getContentY() + 20, 64, 96, 32, 3, 2);
        slots[2] = new LangLa_ListView((byte) 1, 204, getContentY() + 20, 30, 30, 30, 1, 1);
        actionButton = createButton(width - 70, height - 33, Caption.confirm, this, 0, -8);
        addButton(actionButton, 0);
    }

    @Override
    public void refreshCandidates() {
        // The array is sized to the whole bag, so accepted items pack at the front and the tail
        // stays null. It is rebuilt from scratch on each call.
        listItems = new Item[Char.gI().arrItemBag.length];
        int index = 0;
        for (int i = 0; i < Char.gI().arrItemBag.length; i++)
            if (Char.gI().arrItemBag[i] != null && accepts(Char.gI().arrItemBag[i]))
                listItems[index++] = Char.gI().arrItemBag[i];
    }

    public int targetTier() {
        return mode == 117 ? EquipmentProgression.THIEN_DAO : mode == 118 ? EquipmentProgression.VO_CUC : EquipmentProgression.LUC_DAO;
    }

    public boolean accepts(Item item) {
        if (item == null || item.getItemTemplate() == null)
            return false;
        // These four ids are accepted before the slot-type and progression checks, so they always
        // appear as candidates.
        if (item.id == 353 || item.id == 565 || item.id == 563 || item.id == 567)
            return true;
        int slot = item.getItemTemplate().type;
        // Only template types 0 through 9 count as promotable equipment here.
        if (slot < 0 || slot > 9)
            return false;
        return EquipmentProgression.canPromote(item.strOptions, item.level, targetTier());
    }

    @Override
    public void update() {
        super.update();
        if (getSelectedTab() == 0) {
            // Removing the equipment also clears the result, unless the panel is locked.
            if (!locked && inputItems[0] == null)
                inputItems[1] = null;
            for (int i = 0; i < slots.length; i++)
                slots[i].update();
        } else
            refreshCandidates();
        if (promoteEffect != null) {
            promoteEffect.advanceFrame();
            // The effect is dropped once expired, so `paint` stops drawing it.
            if (promoteEffect.isExpired())
                promoteEffect = null;
        }
        if (blinkTimer > 0)
            blinkTimer--;
    }

    @Override
    public void onTabChanged(int tab) {
        super.onTabChanged(tab);
        // Leaving the first tab always releases the lock.
        if (tab != 0 && locked)
            locked = false;
    }

    @Override
    public void paint(Graphics g) {
        // With no more than one tab index, a plain titled frame replaces the tabbed frame.
        if (getLastTabIndex() <= 0)
            drawFrame(g, cx, cy, width, height, Caption.panelTitle, (byte) 2, frameOption);
        else
            super.paint(g);
        if (getSelectedTab() == 0) {
            mFont.drawOutlined(mFont.normalFont, g, EquipmentProgression.requirement(targetTier()), 14, getContentY() + 9, 0, -10831436, -16777216);
            mFont.drawOutlined(mFont.normalFont, g, Caption.costLabel, 89, getContentY() + 65, 0, -10831436, -16777216);
            if (inputItems[0] != null) {
                // cost grows with every 10 levels of the item's level requirement
                int gem = inputItems[0].getItemTemplate().levelNeed / 10 * 100 + 150;
                int silver = inputItems[0].getItemTemplate().levelNeed / 10 * 10000000 + 15000000;

                // These costs are only displayed; the confirm message carries no cost.
                gem += EquipmentProgression.extraGems(targetTier());
                silver += EquipmentProgression.extraSilver(targetTier());

                mFont.drawOutlined(mFont.normalFont, g, Utlis.replaceAll(Caption.gemCostFormat, Utlis.numberFormat(gem)) + Caption.gemCostSuffix, 89, getContentY() + 80, 0, -10831436, -16777216);
                mFont.drawOutlined(mFont.normalFont, g, Utlis.replaceAll(Caption.silverCostFormat, Utlis.numberFormat(silver)), 89, getContentY() + 95, 0, -10831436, -16777216);

            }
            drawItemSlot(g, slots[0].cx, slots[0].cy, inputItems[0], slots[0].selectedIndex >= 0, Caption.equipment);
            drawItemSlot(g, slots[2].cx, slots[0].cy, inputItems[1], slots[2].selectedIndex >= 0, Caption.result);
            // gameTick / 3 % 3 shifts the arrow left by 0 to 2 pixels, repeating every nine ticks.
            LangLa_Images.drawFrame(g, 95, 0, 170 - (DataCenter.gI().gameTick / 3 % 3), getContentY() + 25, 20);
            // The text is hidden whenever blinkTimer % 14 is 0, 1 or 2, which makes it flash.
            if (blinkTimer > 0 && blinkTimer % 14 > 2)
                mFont.drawOutlined(mFont.normalFont, g, EquipmentProgression.requirement(targetTier()), 14, getContentY() + 125, 0, -2560, -16777216);
            beginGrid(g, slots[1]);
            int cellIndex = 0;
            for (int i = 0; i < slots[1].rows; i++)
                for (int j = 0; j < slots[1].columns; j++) {
                    // `cellIndex` walks the same row-major order as the materials index, so the
                    // highlighted cell matches `selectedIndex`.
                    drawGridCell(g, j * slots[1].cellSize, i * slots[1].cellSize, materials[slots[1].columns * i + j], cellIndex == slots[1].selectedIndex, "");
                    cellIndex++;
                }
            endGrid(g);

            if (promoteEffect != null)
                promoteEffect.drawAt(g, slots[2].cx + slots[2].cellSize / 2, slots[2].cy + slots[2].cellSize / 2);
        }
    }

    @Override
    public Vector createMenuItems() {
        Vector v = super.createMenuItems();
        if (getSelectedTab() == 0)
            for (int i = 0; i < slots.length; i++)
                v.addElement(slots[i].createCommand(1001 + i, this));
        return v;
    }

    @Override
    public void handleCommand(LangLa_TouchArea cmd, int x, int y) {
        // Confirm on the last tab first puts placed items back into the bag, before the superclass
        // handles the command.
        if (getSelectedTab() == getLastTabIndex() && cmd.commandId == 0)
            returnItemsToBag();
        super.handleCommand(cmd, x, y);
        if (getSelectedTab() == 0)
            switch (cmd.commandId) {
                case 0: {
                    // Empty grid cells are allowed; only filled materials are counted and sent.
                    int materialCount = 0;
                    try {
                        for (int i = 0; i < materials.length; i++)
                            if (materials[i] != null)
                                materialCount++;
                        if (inputItems[0] == null || materialCount == 0) {
                            DataCenter.gI().currentScreen.showMessage(Caption.missingMaterials, -65536);
                            return;
                        }
                        // The equipment is checked again at send time; on failure the requirement
                        // text is shown in red instead of sending.
                        if (!EquipmentProgression.canPromote(inputItems[0].strOptions, inputItems[0].level, targetTier())) {
                            DataCenter.gI().currentScreen.showMessage(EquipmentProgression.requirement(targetTier()), -65536);
                            return;
                        }
                        // mode 100 uses opcode -17, the other modes send their negated mode
                        Message message = Message.create((byte) (mode == 100 ? -17 : -mode));
                        // Payload layout: a type byte, the item index as a short, a count byte,
                        // then each material index as a short in grid order.
                        message.writeByte(inputItems[0].TYPE_TEMP);
                        message.writeShort(inputItems[0].index);
                        message.writeByte(materialCount);
                        for (int i = 0; i < materials.length; i++)
                            if (materials[i] != null)
                                message.writeShort(materials[i].index);
                        message.send();

                    } catch (Exception e) {
                        Utlis.println(e);
                    }
                }
                // This return keeps case 0 from falling through into 1001.
                return;
                case 1001:
                    selectedSlot = 1;
                    setSelectedIndex(cmd.source, cmd.source.selectedIndex);
                    itemPopup = createItemPopup(cmd, this, inputItems[0]);
                    return;
                case 1002:
                    selectedSlot = 2;
                    setSelectedIndex(cmd.source, cmd.source.selectedIndex);
                    // The grid's selected cell index is used directly as the `materials` index.
                    itemPopup = createItemPopup(cmd, this, materials[cmd.source.selectedIndex]);
                    return;
                case 1003:
                    selectedSlot = 3;
                    setSelectedIndex(cmd.source, cmd.source.selectedIndex);
                    itemPopup = createItemPopup(cmd, this, inputItems[1]);
                    return;
            }
    }

    /**
     * Selection is cleared in all three grids first, so only one cell across the panel is
     * highlighted.
     */
    private void setSelectedIndex(LangLa_ListView list, int index) {
        for (int i = 0; i < slots.length; i++)
            slots[i].selectedIndex = -1;
        list.selectedIndex = index;
    }

    /**
     * Gems go to the first free material cell, anything else to the equipment slot (whose former
     * item goes back to the bag); the item leaves the bag, and returnItemsToBag puts it back.
     */
    @Override
    public void placeItem(Item item) {
        if (item.id == 353 || item.id == 565 || item.id == 563 || item.id == 567) {
            int i = 0;
            while (i < materials.length && materials[i] != null)
                i++;
            if (i == materials.length)
                return;
            materials[i] = item;
        } else {
            if (inputItems[0] != null)
                Char.gI().arrItemBag[inputItems[0].index] = inputItems[0];
            inputItems[0] = item;
        }
        Char.gI().arrItemBag[item.index] = null;
    }

    @Override
    public void returnItemsToBag() {
        super.returnItemsToBag();
        if (inputItems[0] != null) {
            // Equipment goes back to the array chosen by its `TYPE_TEMP`, while materials always
            // go to `arrItemBag`. Nulling the slots means a repeated call returns nothing more.
            Char.gI().getItemsByType(inputItems[0].TYPE_TEMP)[inputItems[0].index] = inputItems[0];
            inputItems[0] = null;
        }
        for (int i = 0; i < materials.length; i++)
            if (materials[i] != null) {
                int index = materials[i].index;
                // This relies on the stored index still being the item's bag position; whatever
                // sits there is overwritten.
                Char.gI().arrItemBag[index] = materials[i];
                materials[i] = null;
            }
    }
}
