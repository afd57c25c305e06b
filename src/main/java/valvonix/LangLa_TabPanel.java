/*
 * A dialog with a strip of tabs (LangLa_TabBarHori) and a bag tab. Buttons are bound to a tab and
 * join the dialog's children only while it is selected. On the bag tab the panel lists bagItems
 * (or listItems, where a subclass fills those) in a grid, and a tap opens the item's popup.
 * Panels of more than one tab get a close button (id 0) on the last tab; a one-tab panel without
 * a close box (closable false, the bag) closes on its id-0 button. Several members go by two or
 * three names; the extra names are one-line delegates.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class LangLa_TabPanel extends LangLa_Dialog {
    public int tabPadding;
    public Item[] bagItems, listItems;
    public boolean panelStyle, frameOption;
    public LangLa_MenuData tabMenu;
    public LangLa_TabBarHori tabBar;
    public LangLa_ListView bagGrid;
    private LangLa_TouchArea tabArea;

    public LangLa_TabPanel(MainScreen screen) {
        this.screen = this.owner = this.parentScreen = screen;
        this.setPanelSize(331, 212);
    }

    public LangLa_TabPanel(MainScreen screen, String[] tabLabels) {
        this(screen);
        LangLa_MenuData menu = new LangLa_MenuData(-1000);
        menu.items = menu.labels = tabLabels;
        this.initTabs(menu, 170, 80, 4);
        if (tabLabels.length > 1)
            this.addToTab(this.createButton(this.width - 70, this.height - 33, Caption.close, this, 0, -8), tabLabels.length - 1);
        this.selectTab(0);
    }

    public void initTabs(LangLa_MenuData tabs, int a, int tabWidth, int b) {
        this.tabMenu = tabs;
        this.tabBar = new LangLa_TabBarHori(tabs, this.width, 0, 2, 0, 62, 0, this);
        this.tabArea = this.tabBar.buildSelectEvent();
        this.tabArea.setXY(this.tabArea.cx + this.tabBar.cx, this.tabArea.cy + this.tabBar.cy);
        if (tabs.items.length < 2)
            this.tabArea.setSize(0, 0); // no strip is drawn for one tab, so its area takes no tap
    }

    /* Tabs. */
    public int currentTab() {
        return this.tabMenu == null ? 0 : this.tabMenu.selected;
    }

    public int getCurrentTab() {
        return this.currentTab();
    }

    public int getSelectedTab() {
        return this.currentTab();
    }

    /**
     * The index of the bag tab: where Caption.bag stands, else the last tab.
     */
    public int getTabIndex() {
        if (this.tabMenu == null)
            return 0;
        for (int i = 0; i < this.tabMenu.items.length; i++)
            if (this.tabMenu.items[i].equals(Caption.bag))
                return i;
        return this.getLastTabIndex();
    }

    public int getLastTabIndex() {
        return this.tabMenu == null ? 0 : this.tabMenu.items.length - 1;
    }

    public void selectTab(int index) {
        if (this.tabBar == null)
            return;
        this.tabBar.selectTab(index);
        if (this.tabMenu.selected == index)
            this.onTabChanged(index);
    }

    /**
     * Called when a tab becomes the selected one; the bag tab rereads its items.
     */
    public void onTabChanged(int tab) {
        if (tab == this.getTabIndex()) {
            this.refreshBag();
            this.refreshCandidates();
        }
    }

    public void addToTab(LangLa_Button button, int tab) {
        this.tabBar.addTabItem(button, tab);
        if (tab != this.currentTab())
            this.children.removeElement(button);
        else if (!this.children.contains(button))
            this.children.addElement(button);
    }

    public void addButton(LangLa_Button button, int tab) {
        this.addToTab(button, tab);
    }

    @Override
    public int contentTop() {
        return this.tabMenu != null && this.tabMenu.items.length > 1 ? 50 : 26;
    }

    /* The bag tab. */
    public void refreshBag() {
    }

    public void refreshCandidates() {
    }

    public void returnItems() {
    }

    public void returnItemsToBag() {
        this.returnItems();
    }

    /**
     * However the panel closes (its close button, Escape, a tap outside), the items placed in its
     * slots go back to the bag.
     */
    @Override
    public void close() {
        this.returnItemsToBag();
        super.close();
    }

    /**
     * The "place" button of the bag tab's item popup hands the item here; the crafting and promotion
     * panels put it in its slot and take it out of the bag.
     */
    public void placeItem(Item item) {
    }

    private Item[] shownItems() {
        return this.listItems != null ? this.listItems : this.bagItems;
    }

    public boolean onBagTab() {
        return this.shownItems() != null && this.currentTab() == this.getTabIndex() && this.getLastTabIndex() > 0;
    }

    @Override
    public void update() {
        if (this.tabBar != null)
            this.tabBar.refresh();
        if (this.onBagTab()) {
            int columns = (this.width - 14) / 32;
            int rows = Utlis.ceilDiv(this.shownItems().length, columns);
            if (this.bagGrid == null || this.bagGrid.rows != rows)
                this.bagGrid = new LangLa_ListView((byte) 1, 7, this.contentTop() + 3, columns * 32, 4 * 32, 32, rows, columns);
            this.bagGrid.update();
        }
    }

    @Override
    public void paint(Graphics g) {
        boolean tabs = this.getLastTabIndex() > 0;
        this.paintFrame(g, this.cx, this.cy, this.width, this.height, tabs ? "" : this.tabMenu == null ? "" : this.tabMenu.items[0], (byte) 2, this.closable);
        if (tabs)
            this.tabBar.paintTabs(g, 0xc8a45a);
        if (this.onBagTab() && this.bagGrid != null) {
            Item[] items = this.shownItems();
            this.beginGrid(g, this.bagGrid);
            for (int i = 0; i < this.bagGrid.rows * this.bagGrid.columns; i++) {
                int row = i / this.bagGrid.columns, col = i % this.bagGrid.columns;
                if (this.bagGrid.isVisible(row))
                    this.paintItem(g, col * 32, row * 32, i < items.length ? items[i] : null, i == this.bagGrid.selectedIndex);
            }
            this.endGrid(g);
        }
    }

    /* Touch areas: the tab strip first, then the bag grid on the bag tab. */
    @Override
    public Vector createMenuItems() {
        Vector v = new Vector();
        if (this.tabArea != null)
            v.addElement(this.tabArea);
        if (this.onBagTab() && this.bagGrid != null)
            v.addElement(this.bagGrid.createAction(4999, this));
        return v;
    }

    @Override
    public void onAction(LangLa_TouchArea area, int x, int y) {
        if (area == this.tabArea) {
            if (area.list.selectedIndex >= 0)
                this.selectTab(area.list.selectedIndex);
            return;
        }
        if (area.id == 4999 && this.bagGrid != null && area.list == this.bagGrid) {
            Item[] items = this.shownItems();
            int i = this.bagGrid.selectedIndex;
            if (i >= 0 && i < items.length && items[i] != null)
                this.popup = this.createItemPopup(area, this, items[i]);
            return;
        }
        if (area.id == 0 && (this.getLastTabIndex() > 0 || !this.closable) && this.currentTab() == this.getLastTabIndex()) {
            this.close();
            return;
        }
        super.onAction(area, x, y);
    }

    public void showTooltip(int id, String text, LangLa_ListView anchor) {
        this.popup = this.createMenuPopup(this, anchor.cx + 30, anchor.cy, new LangLa_MenuData(0, new short[] { (short) id }, new String[] { text })).setMenuWidth(70);
    }
}
