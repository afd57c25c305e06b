/*
 * Draws and manages a horizontal strip of tabs and owns each tab's components. Only the selected
 * tab's components are kept in the parent container's children. The constructor lays out a
 * scrollable cell grid of 60 pixels per tab and turns each label into one or two lines. selectTab
 * moves components in and out of the parent. paintTabs draws the labels with the selected and
 * hover colours and optional marks. Callers register components with addTabItem or addTabItems
 * before selecting a tab.
 */
package valvonix;

import java.util.Vector;

public class LangLa_TabBarHori extends LangLa_Widget {
    private short barWidth = 307;

    private int viewWidth;

    private LangLa_Widget parentScreen;

    public LangLa_MenuData menuData;

    public LangLa_ListView tabGrid;

    private LangLa_Scroller pageIndicator;

    /**
     * One component list per tab, indexed like menuData.items; the lists persist while their
     * contents move in and out of the parent's children.
     */
    private Vector[] tabItems;
    private String[][] tabLabels;

    public boolean[] tabHasMark;

    public boolean[] tabHidden;

    public LangLa_TabBarHori(LangLa_MenuData menu, int w, int x, int top, int borderColor, int height, int arrowOffset, LangLa_Widget parent) {
        byte menuWidthItems = 60;
        byte menuXOff = 1;

        // The fourth argument sets y to twice its value minus 4, and the sixth sets height to its
        // value minus 18. The width starts at 0, and x, borderColor and arrowOffset are unused
        // here.
        this.setXY(menuXOff, top * 2 - 4);
        DataCenter.gI();
        this.setSize(0, height - 18);
        this.viewWidth = w;
        this.parentScreen = parent;
        this.menuData = menu;
        int menuWidth = menu.items.length * menuWidthItems;
        // The tab grid is at most w - 20 wide. With w = 331, five tabs keep 300 pixels, while six
        // tabs (360) are capped at 311 and must scroll.
        if (menuWidth > w - 10 - 10) { menuWidth = w - 10 - 10; }

        DataCenter.gI();
        this.tabGrid = new LangLa_ListView((byte) 0, 10, 10, menuWidth, 20 * 2, menuWidthItems, menu.items.length);
        this.pageIndicator = new LangLa_Scroller(0, 0, 0, 16, (byte) 0, menu.items.length);
        this.tabItems = new Vector[menu.items.length];
        this.tabLabels = new String[menu.items.length][];
        this.tabHasMark = new boolean[menu.items.length];
        this.tabHidden = new boolean[menu.items.length];

        for (int i = 0; i < this.tabItems.length; ++i) {
            this.tabItems[i] = new Vector();
            String[] splits;
            // split(" ") counts empty pieces from doubled inner spaces as words. Labels of fewer
            // than three words, or with a newline, are wrapped to 70 pixels instead.
            if ((splits = menu.items[i].trim().split(" ")).length < 3 || menu.items[i].contains("\n")) {
                this.tabLabels[i] = mFont.splitToLines(mFont.smallFont, menu.items[i], 95 - 25);
            } else {
                // Labels of three or more words are split over two lines
                this.tabLabels[i] = new String[2];
                // With four or more words, the first two stay on line one and the rest go on line
                // two, so "A B C D E" becomes "A B" / "C D E". With exactly three words, line one
                // holds only the first word.
                if (splits.length >= 4) {
                    this.tabLabels[i][0] = splits[0] + " " + splits[1];
                    this.tabLabels[i][1] = "";

                    int j;
                    for (j = 2; j < splits.length; ++j) {
                        this.tabLabels[i][1] += splits[j] + " ";
                    }

                    this.tabLabels[i][1] = this.tabLabels[i][1].trim();
                } else {
                    this.tabLabels[i][0] = splits[0];
                    this.tabLabels[i][1] = "";

                    int j;
                    for (j = 1; j < splits.length; ++j) {
                        this.tabLabels[i][1] += splits[j] + " ";
                    }

                    this.tabLabels[i][1] = this.tabLabels[i][1].trim();
                }
            }
        }

    }

    public void refresh() {
        this.tabGrid.update();
        this.pageIndicator.update();
    }

    public LangLa_TouchArea buildSelectEvent() {
        return this.tabGrid.createSelectAction(this.menuData.id, 0, 0, this.parentScreen);
    }

    public int getRightEdge() {
        return this.cx + this.width;
    }

    public void selectTab(int i) {
        // Hidden tabs cannot be selected; the call leaves both the selection and the children
        // unchanged.
        if (!this.tabHidden[i]) {
            this.menuData.selected = i;

            int j;
            int k;
            // Every tab's components are removed before the chosen tab's are added, so a component
            // is never left over from another tab and never added twice.
            for (j = 0; j < this.tabItems.length; ++j) {
                for (k = 0; k < this.tabItems[j].size(); ++k) {
                    this.parentScreen.children.removeElement(this.tabItems[j].elementAt(k));
                }
            }

            for (j = 0; j < this.tabItems[this.menuData.selected].size(); ++j) {
                this.parentScreen.children.addElement(this.tabItems[this.menuData.selected].elementAt(j));
            }
        }

    }

    public void paintTabs(Graphics g, int borderColor) {
        DataCenter.gI();
        int oldTX = g.translateX;
        int oldTY = g.translateY;
        this.translate(g, this.parentScreen.cx + this.cx, this.parentScreen.cy + this.cy);
        this.paintBorder(g, this.width + 1, 6, this.viewWidth - this.width - 8, this.height - 12, borderColor, 55, 56);
        // Scroll painting is used when the indicator is active or the labels need more than the
        // grid width at 60 pixels each.
        boolean largeNumber = this.pageIndicator.active || this.menuData.items.length * 60 > this.tabGrid.width;
        if (largeNumber) { this.tabGrid.beginScrollPaint(g, this.parentScreen.cx + this.cx, this.parentScreen.cy, this.tabGrid.width + 6, this.tabGrid.height); } else {
            this.tabGrid.beginPaint(g, this.parentScreen.cx + this.cx, this.parentScreen.cy, this.tabGrid.width + 6, this.tabGrid.height); }

        for (int i = 0; i < this.menuData.items.length; ++i) {
            if (this.tabGrid.isVisible(i) && !this.tabHidden[i]) {
                int cellX = i * 30 * 2;
                if (i == this.menuData.selected) {
                    g.setHighlight(-2908119);
                }

                g.flush();
                int labelTop = this.tabGrid.cellSize / 2 + 2;
                if (this.tabLabels[i].length >= 2) {
                    labelTop = 0;
                }

                for (int j = 0; j < this.tabLabels[i].length; ++j) {
                    int dy = labelTop + j * 10;
                    if (i == this.menuData.selected) {
                        mFont.drawString(mFont.tabFont, g, this.tabLabels[i][j], cellX + 32, dy, 2, -16427443, 0);
                    } else if (this.tabGrid.hoverIndex == i) {
                        // A hovered tab that is not selected draws one pixel lower.
                        mFont.drawString(mFont.tabFont, g, this.tabLabels[i][j], cellX + 32, dy + 1, 2, -11131643, 0);
                    } else {
                        mFont.drawString(mFont.tabFont, g, this.tabLabels[i][j], cellX + 32, dy, 2, -11131643, 0);
                    }
                }

                if (this.tabHasMark[i]) {
                    LangLa_Images.paintIcon(g, 713, 0, cellX + 55, this.tabGrid.cellSize / 2 + 2, 0);
                }
            }
        }

        // After an overflowing strip, the clip is reset to the full screen so later drawing is not
        // limited to the tab area.
        if (this.pageIndicator.active || this.menuData.items.length * 65 > this.tabGrid.width) {
            this.translate(g, 0, 0);
            g.setClip(0, 0, DataCenter.gI().widthScreen, DataCenter.gI().heightScreen);
        }

        this.translate(g, oldTX, oldTY);
    }

    /**
     * The component joins the parent's children only when its tab is next selected with selectTab.
     */
    public void addTabItem(LangLa_Widget item, int index) {
        this.tabItems[index].addElement(item);
    }

    public void addTabItems(Vector vec, int index) {
        for (int i = 0; i < vec.size(); ++i) {
            this.tabItems[index].addElement((LangLa_Widget) vec.elementAt(i));
        }

    }

    /**
     * This removes components from the parent but keeps the per-tab lists, so a later selectTab
     * can add them back.
     */
    public void removeAllTabItems() {
        for (int i = 0; i < this.tabItems.length; ++i) {
            for (int j = 0; j < this.tabItems[i].size(); ++j) {
                this.parentScreen.children.removeElement(this.tabItems[i].elementAt(j));
            }
        }

    }

    /**
     * Buttons and text boxes use their own enable calls, other controls use setEnabled, and any
     * other component is left alone.
     */
    public void setItemsEnabled(boolean enable) {
        for (int i = 0; i < this.tabItems.length; ++i) {
            for (int j = 0; j < this.tabItems[i].size(); ++j) {
                LangLa_Widget item = (LangLa_Widget) this.tabItems[i].elementAt(j);
                if (item instanceof LangLa_Button) {
                    ((LangLa_Button) item).setEnabled(enable);
                } else if (item instanceof mTextBox) {
                    item.setActive(enable);
                } else if (item instanceof LangLa_Widget) {
                    item.setEnabled(enable);
                }
            }
        }

    }
}
