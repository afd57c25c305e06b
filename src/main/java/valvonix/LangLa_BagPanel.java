/*
 * Builds and drives a bag panel: a tabbed window whose own tab shows the character's bag items in
 * a grid, extra items in a two-column grid, four currency slots with balances, and confirm and
 * open buttons. The constructor sizes the panel, sets up the tabs, creates the buttons and grids,
 * then reports the number of occupied slots to the server. getCommands registers the grid and slot
 * actions as ids 5001 to 5006, and onAction turns them into popups. Picks made in those popups
 * return through handleEvent. update rebuilds the grids when array sizes change, and paint draws
 * the contents only while this panel's tab is current.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class LangLa_BagPanel extends LangLa_TabPanel {


    /**
     * Width used for character panels; other subclasses get 29 pixels more, so their bag grid can
     * fit one column fewer or more (see buildGrids).
     */
    protected static final int CHARACTER_PANEL_WIDTH = 302;

    private int selectedGrid;
    /**
     * Four currency slot hit areas, laid out two by two to line up with the boxes drawn in paint;
     * their order fixes the action ids 5003 to 5006.
     */
    private LangLa_ListView[] slotButtons = new LangLa_ListView[4];





    /**
     * Index 0 is the bag grid and index 1 is the extra-item grid; getCommands, paint and update
     * all rely on this order.
     */
    public LangLa_ListView[] itemGrids = new LangLa_ListView[2];

    /**
     * A reference to Char's bag array taken when the panel is built; refreshBag re-reads it. paint
     * compares it with the live array to find items that exist only in the live bag.
     */
    public Item[] bagItems = Char.gI().arrItemBag;

    public LangLa_Button confirmButton;
    public LangLa_Button openButton;


    public LangLa_BagPanel(MainScreen prevScreen, String[] extraLabels)  {
        super(prevScreen);
        this.closable = false;
        // The width must be set before the tabs and buttons are built, because both are placed
        // from width and height.
        setPanelSize((this instanceof LangLa_CharacterPanel) ? CHARACTER_PANEL_WIDTH : CHARACTER_PANEL_WIDTH + 29, 212);
        LangLa_MenuData tabMenu = new LangLa_MenuData(-1000);

        // Caption.bag is appended as the last tab unless the caller already listed it, so the bag
        // tab is never duplicated and never missing.
        if (extraLabels != null) {
            boolean hasBagLabel = false;
            for (int i = 0; i < extraLabels.length; i++) {
                if (extraLabels[i].equals(Caption.bag)) {
                    hasBagLabel = true; break;
                }
            }

            if (hasBagLabel) {
                tabMenu.items = extraLabels;
            } else {
                tabMenu.items = new String[extraLabels.length + 1];
                for (int i = 0; i < extraLabels.length; i++) {
                    tabMenu.items[i] = extraLabels[i];
                }

                tabMenu.items[extraLabels.length] = Caption.bag;
            }
        } else {
            tabMenu.items = new String[] {
                Caption.bag
            };
        }

        int tabCount = tabMenu.items.length;
        // One or two tabs get a fixed tab width, except that a character panel with exactly two
        // tabs also splits the width. For example, at width 331 three tabs each get (331 - 36) / 3
        // = 98 pixels.
        if (tabCount <= 2 && !(tabCount == 2 && this instanceof LangLa_CharacterPanel)) {
            initTabs(tabMenu, 20 + 150, 5 + 75, 4);
            tabPadding = 5;
        } else {
            int tabWidth = (width - 18 - 18) / tabCount;
            initTabs(tabMenu, 20 + 150, tabWidth, 4);
            tabPadding = 4;
        }

        // Button ids 0 and 5000 are the ids onAction switches on. Both buttons are bound to this
        // panel's tab, so the tab bar shows them only while that tab is selected.
        this.confirmButton = createButton(width - 10 - 60, height - 25 - 8, Caption.confirm, this, 0, -8);
        this.openButton = createButton(width - 60 - 72, height - 25 - 8, Caption.open, this, 5000, -8);
        addToTab(this.confirmButton, getTabIndex());
        addToTab(this.openButton, getTabIndex());
        // refreshBag must run before buildGrids, because the bag grid's row count comes from
        // bagItems.length.
        this.refreshBag();
        this.buildGrids();

        this.slotButtons[0] = new LangLa_ListView((byte) 0, 5 + 98, getContentTop() + 2 * 48 + 3, 60 + 32, 20, 60 + 32, 1);
        this.slotButtons[1] = new LangLa_ListView((byte) 0, 5 + 98, getContentTop() + 123, 60 + 32, 20, 60 + 32, 1);
        this.slotButtons[2] = new LangLa_ListView((byte) 0, 5 + 98 + 96, getContentTop() + 2 * 48 + 3, 60 + 32, 20, 60 + 32, 1);
        this.slotButtons[3] = new LangLa_ListView((byte) 0, 5 + 98 + 96, getContentTop() + 123, 60 + 32, 20, 60 + 32, 1);
        // The tab is selected only after the buttons are attached to it, so they join the screen's
        // children at this point.
        selectTab(tabMenu.selected);

        int usedSlots = 0;
        try {
            for (int i = 0; i < Char.gI().arrItemBag.length; i++) {
                if (Char.gI().arrItemBag[i] != null) {
                    usedSlots++;
                    // Each occupied slot whose item index is at or past the bag length causes one
                    // runCommand(0) call, so this can fire several times.
                    if (Char.gI().arrItemBag[i].index >= Char.gI().arrItemBag.length) {
                        GameSrc.gI().runCommand(0);
                    }
                }
            }

            // Report the number of occupied bag slots
            Message m = new Message((byte) -56);
            m.writeShort(usedSlots); m.send();
        } catch (Exception ignored) {}
    }

    public int getSelectedGrid() {
        return this.selectedGrid;
    }

    public void refreshBag() {
        this.bagItems = Char.gI().arrItemBag;
    }

    /**
     * Column count is (width - 11) / 32; at width 331 that gives 10 columns of 32-pixel cells. The
     * extra-item grid is fixed at two columns and shows three cells' width by two cells' height.
     */
    private void buildGrids() {
        int bagCellW = 32;
        int bagColumns = (this.width - 11) / bagCellW;
        this.itemGrids[0] = new LangLa_ListView((byte) 1, 7, this.getContentTop() + 3, bagCellW * bagColumns, 3 * bagCellW, bagCellW, Utlis.ceilDiv(this.bagItems.length, bagColumns), bagColumns);
        this.itemGrids[1] = new LangLa_ListView((byte) 0, 7, this.getContentTop() + 115, 3 * bagCellW, 2 * bagCellW, bagCellW, Utlis.ceilDiv(Char.gI().arrItemExtend.length, 2), 2);
    }

    @Override
    public void onAction(LangLa_TouchArea area, int x, int y) {
        super.onAction(area, x, y);

        // Actions are handled only while this panel's own tab is showing; on other tabs only the
        // inherited handling runs.
        if (this.getCurrentTab() == this.getTabIndex())  {
            switch (area.id) {
                case 0:
                    GameSrc.gI().runCommand(0);
                    return;
                case 5000:
                    GameSrc.gI().openFunc(98);
                    return;
                case 5001:
                    this.selectedGrid = 0;
                    this.selectCell(area.source, area.source.selectedIndex);
                    // The bounds check keeps a tap on a cell past the array end, or a cleared
                    // selection of -1, from opening a popup.
                    if (area.source.selectedIndex >= 0 && area.source.selectedIndex < this.bagItems.length) {
                        this.popup = createItemPopup(area, this, this.bagItems[area.source.selectedIndex]);
                    }
                    break;
                case 5002:
                    this.selectedGrid = 1;
                    this.selectCell(area.source, area.source.selectedIndex);
                    if (area.source.selectedIndex >= 0 && area.source.selectedIndex < Char.gI().arrItemExtend.length) {
                        this.popup = createItemPopup(area, this, Char.gI().arrItemExtend[area.source.selectedIndex]);
                    }
                    break;
                case 5003:
                    this.selectCell(area.source, area.source.selectedIndex);
                    if (area.source.selectedIndex >= 0) {
                        // Currency panels offer an action menu whose item ids 10000 to 10003 come
                        // back through handleEvent. Other panels only show the currency name in a
                        // 60-pixel text popup.
                        if (this instanceof LangLa_CurrencyBagPanel) {
                            this.showTooltip(10000, Caption.actionPrefix + " " + Caption.silverNames[0], area.source);
                        } else {
                            this.popup = createTextPopup(Caption.silverNames[0], this, area.source.cx + 30, area.source.cy, 30);
                            this.popup.width = 60;
                        }
                    }
                    break;
                case 5004:
                    this.selectCell(area.source, area.source.selectedIndex);
                    if (area.source.selectedIndex >= 0) {
                        if (this instanceof LangLa_CurrencyBagPanel) {
                            this.showTooltip(10001, Caption.actionPrefix + " " + Caption.goldNames[0], area.source);
                        } else {
                            this.popup = createTextPopup(Caption.goldNames[0], this, area.source.cx + 30, area.source.cy, 30);
                            this.popup.width = 60;
                        }
                    }
                    break;
                case 5005:
                    this.selectCell(area.source, area.source.selectedIndex);
                    if (area.source.selectedIndex >= 0) {
                        if (this instanceof LangLa_CurrencyBagPanel) {
                            this.showTooltip(10002, Caption.actionPrefix + " " + Caption.silverNames[1], area.source);
                        } else {
                            this.popup = createTextPopup(Caption.silverNames[1], this, area.source.cx + 30, area.source.cy, 30);
                            this.popup.width = 60;
                        }
                    }
                    break;
                case 5006:
                    this.selectCell(area.source, area.source.selectedIndex);
                    if (area.source.selectedIndex >= 0) {
                        if (this instanceof LangLa_CurrencyBagPanel) {
                            this.showTooltip(10003, Caption.actionPrefix + " " + Caption.goldNames[1], area.source);
                        } else {
                            this.popup = createTextPopup(Caption.goldNames[1], this, area.source.cx + 30, area.source.cy, 30);
                            this.popup.width = 60;
                        }
                    }
            } }
    }

    /**
     * Opens a one-entry, 70-pixel-wide menu to the right of the slot. Picking the entry sends the
     * given id to handleEvent.
     */
    public void showTooltip(int id, String text, LangLa_ListView slotButton) {
        this.popup = createMenuPopup(this, slotButton.cx + 30, slotButton.cy, new LangLa_MenuData(0, new short[]{ (short) id }, new String[]{ text })).setMenuWidth(70);
    }

    @Override
    public void handleEvent(int id, Object params, LangLa_Widget obj) {
        try {
            // Ids below 30000 are the currency menu entries. The dialog type pairs match the icons
            // in paint: 10000→0, 10001→2, 10002→1, 10003→3.
            if (id < 30000) {
                switch (id) {
                    case 10000:
                        GameSrc.gI().showDialog(new LangLa_CurrencyDialog(this.owner, (byte) 0));
                        break;
                    case 10001:
                        GameSrc.gI().showDialog(new LangLa_CurrencyDialog(this.owner, (byte) 2));
                        break;
                    case 10002:
                        GameSrc.gI().showDialog(new LangLa_CurrencyDialog(this.owner, (byte) 1));
                        break;
                    case 10003:
                        GameSrc.gI().showDialog(new LangLa_CurrencyDialog(this.owner, (byte) 3));
                }

            } else {
                // Larger ids come from server-built menus. The message carries the menu id, the
                // picked entry (id minus 30000, written as a byte) and the menu type.
                LangLa_MenuData menu = (LangLa_MenuData) params;
                Message compositeCmd = new Message((byte) -25);
                compositeCmd.writeShort(menu.id); compositeCmd.writeByte(id - 30000); compositeCmd.writeByte(menu.type); compositeCmd.send();
            }

        } catch (Exception e) { Utlis.println(e);}
    }

    @Override
    public void onNotify(int id, Object result) {}

    @Override
    public void paint(Graphics g) {
        // When this panel is the first or only tab, it draws its own frame titled with the bag
        // caption instead of the inherited tabbed frame.
        if (this.getTabIndex() <= 0) {
            paintFrame(g, this.cx, this.cy, this.width, this.height, Caption.bag, (byte) 2, this.closable);
        } else {
            super.paint(g);
        }

        if (this.getCurrentTab() == this.getTabIndex()) {
            this.beginGrid(g, this.itemGrids[0]);
            // The first list gathers the items shown from the bagItems copy, and the second
            // gathers items from the live array, so both can be compared after this pass.
            Vector shownItems = new Vector(), liveItems = new Vector();

            int row;
            int col;
            int index;

            for (row = 0; row < this.itemGrids[0].rows; ++row) {
                for (col = 0; col < this.itemGrids[0].columns; ++col) {
                    index = this.itemGrids[0].columns * row + col;
                    Item item = null;
                    if (index >= 0 && index < this.bagItems.length) {
                        item = this.bagItems[index];
                    }

                    if (item != null) {
                        shownItems.add(item);
                    }

                    Item serverItem = null;
                    if (index >= 0 && index < Char.gI().arrItemBag.length) {
                        serverItem = Char.gI().arrItemBag[index];
                    }

                    if (serverItem != null) {
                        liveItems.add(serverItem);
                    }

                    if (this.itemGrids[0].isVisible(row) && index < this.bagItems.length) {
                        this.paintItem(g, this.itemGrids[0].cellSize * col, this.itemGrids[0].cellSize * row, item, index == this.itemGrids[0].selectedIndex);
                    }
                }
            }

            // Vector.removeAll drops every live item equal to any shown one, including duplicates.
            // Only items absent from the copy are left.
            liveItems.removeAll(shownItems);

            // Bag items missing from the shown copy are drawn in its empty slots with a marker
            for (row = 0; row < this.itemGrids[0].rows; ++row) {
                for (col = 0; col < this.itemGrids[0].columns; ++col) {
                    index = this.itemGrids[0].columns * row + col;
                    // The leftover items fill the copy's null slots in scan order, one per slot,
                    // until the list runs out.
                    if (index >= 0 && index < this.bagItems.length && this.bagItems[index] == null && liveItems.size() > 0) {
                        Item excludedItem = (Item) liveItems.remove(0);
                        if (this.itemGrids[0].isVisible(row)) {
                            this.paintItem(g, this.itemGrids[0].cellSize * col, this.itemGrids[0].cellSize * row, excludedItem, index == this.itemGrids[0].selectedIndex);
                            Binary.paintSprite(g, -23, 0, this.itemGrids[0].cellSize * col + 2, this.itemGrids[0].cellSize * row + 2, 24 + 1, 24 + 1);
                        }
                    }
                }
            }

            this.beginGrid(g, this.itemGrids[1]);

            // The grid scrolls across, so its rows run along x: the outer row walks its columns
            // (drawn top to bottom) and the inner col its rows, i = col * columns + row. With
            // three rows, item 4 sits at the top of the third drawn column.
            for (row = 0; row < this.itemGrids[1].columns; ++row) {
                for (col = 0; col < this.itemGrids[1].rows; ++col) {
                    if (this.itemGrids[1].isVisible(col)) {
                        int cellX = col * this.itemGrids[1].cellSize;
                        int cellY = row * this.itemGrids[1].cellSize;
                        int i = col * this.itemGrids[1].columns + row;
                        Item extendItem = null;
                        if (i >= 0 && i < Char.gI().arrItemExtend.length) {
                            extendItem = Char.gI().arrItemExtend[i];
                        }

                        // Extra items are drawn framed in a 54-pixel box.
                        this.paintItemFramed(g, cellX, cellY, extendItem, i == this.itemGrids[1].selectedIndex, 22 + 32);
                    }
                }
            }

            this.endGrid(g);
            this.translate(g, this.cx + 2 + 2, this.cy + this.getContentTop());
            g.setColor(5014425);
            // This counts occupied slots in the live array, not the copy, for the "used/total"
            // label.
            int usedSlots = 0;

            for (int i = 0; i < Char.gI().arrItemBag.length; ++i) {
                if (Char.gI().arrItemBag[i] != null) { ++usedSlots; }
            }

            mFont.drawOutlined(mFont.normalFont, g, Caption.bagCount +  " " + usedSlots + "/" + Char.gI().arrItemBag.length, 7 - 2, 105, 0, -1, -16777216);
            // Four boxes, two per row 24 pixels apart, match the slot button positions set in the
            // constructor.
            LangLa_Images.paintBox(g, 3 * 8 + 2, 3 * 9, 99, 99, 31 * 3, 21);
            LangLa_Images.paintBox(g, 3 * 8 + 2, 3 * 9, 99, 99 + 24, 31 * 3, 21);
            LangLa_Images.paintBox(g, 3 * 8 + 2, 3 * 9, 96 + 99, 99, 31 * 3, 21);
            LangLa_Images.paintBox(g, 3 * 8 + 2, 3 * 9, 96 + 99, 99 + 24, 31 * 3, 21);
            paintCurrencyIcon(g, 99, 95 + 14, "", (byte) 0);
            paintCurrencyIcon(g, 99, 95 + 14 + 24, "", (byte) 2);
            paintCurrencyIcon(g, 95 + 100, 95 + 14, "", (byte) 1);
            paintCurrencyIcon(g, 95 + 100, 95 + 15 + 24, "", (byte) 3);
            // Each balance sits to the right of the icon drawn above with the same currency type.
            // Silver values use one colour and gold values another.
            mFont.drawOutlined(mFont.normalFont, g, SeasonalEventDialog.exact(Char.gI().bac), 129, 95 + 14, 20, -3089954, -16777216);
            mFont.drawOutlined(mFont.normalFont, g, SeasonalEventDialog.exact(Char.gI().bacKhoa), 225, 95 + 14, 20, -3089954, -16777216);
            mFont.drawOutlined(mFont.normalFont, g, SeasonalEventDialog.exact(Char.gI().vang), 129, 95 + 14 + 24, 20, -2560, -16777216);
            mFont.drawOutlined(mFont.normalFont, g, SeasonalEventDialog.exact(Char.gI().vangKhoa), 225, 95 + 14 + 24, 20, -2560, -16777216);
        }
    }

    @Override
    public void update() {
        super.update();
        // The grids are rebuilt whenever the panel width, the bag length or the extra-item length
        // no longer matches the current layout, so a resized bag array is picked up on the next
        // frame.
        if (this.itemGrids[0].columns != (this.width - 11) / 32 || this.itemGrids[0].rows != Utlis.ceilDiv(Char.gI().arrItemBag.length, this.itemGrids[0].columns) || this.itemGrids[1].rows != Utlis.ceilDiv(Char.gI().arrItemExtend.length, 2)) {
            this.refreshBag();
            this.buildGrids();
        } if (this.getCurrentTab() == this.getTabIndex()) {
            for (int i = 0; i < this.itemGrids.length; ++i) {
                this.itemGrids[i].update();
            }
        }
    }

    @Override
    public Vector getCommands() {
        Vector cmds = super.getCommands();
        // When this panel is the first or only tab, the first inherited command is dropped,
        // matching the own frame painted in paint.
        if (this.getTabIndex() <= 0) {
            cmds.removeElementAt(0);
        }

        if (this.getCurrentTab() == this.getTabIndex()) {
            cmds.addElement(this.itemGrids[0].createAction(5001, this));
            cmds.addElement(this.itemGrids[1].createAction(5002, this));

            for (int i = 0; i < this.slotButtons.length; ++i) {
                // Slot i gets id 5003 + i, so the layout order of slotButtons decides which
                // currency each id means in onAction.
                cmds.addElement(this.slotButtons[i].createAction(i + 5003, this));
            }
        }

        return cmds;
    }

    /**
     * The selection is cleared on both item grids before the new one is set, so at most one cell
     * stays highlighted. The slot buttons' own selection is left as it is.
     */
    private void selectCell(LangLa_ListView list, int index) {
        for (int i = 0; i < itemGrids.length; i++) {
            this.itemGrids[i].selectedIndex = -1;
        }

        list.selectedIndex = index;
    }

    /**
     * Selects a bag cell by index from outside the panel. It takes the same path as a tap but
     * opens no popup.
     */
    public void selectBagSlot(int index) {
        this.selectCell(this.itemGrids[0], index);
    }


}
