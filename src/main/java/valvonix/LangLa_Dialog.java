/*
 * Base of every dialog, window and popup. A dialog is a framed box on its screen's dialog stack:
 * the screen translates to (cx, cy) before paint, calls onConfirm and update every frame, and
 * hands it pointer events in screen coordinates. A tap goes to an open popup first, then to the
 * buttons (children), then to the first touch area of getTouchAreas that holds the point; the
 * area's list gets its selectedIndex from the point and the area's owner gets the touch hooks.
 * Callers name one member in several ways; each second name is a one-line delegate.
 */
package valvonix;

import java.util.Vector;

public class LangLa_Dialog extends LangLa_Widget {
    public MainScreen screen, parent, parentScreen, mainScreen, owner;
    public int style;
    public boolean closable = true, showCloseButton;
    /**
     * The open popup, under whichever name a subclass stores it; activePopup picks the one set.
     */
    public LangLa_Dialog popup, itemPopup, itemInfo, tooltip;
    /**
     * Buttons and text boxes; all three names are the inherited children list.
     */
    public Vector controls = this.children, components = this.children, commands = this.children;
    public LangLa_ListView dragTarget;
    /**
     * The dialog a popup belongs to; its cx and cy are relative to the host.
     */
    public LangLa_Widget host;
    public String text;
    public int slideX;
    private final Vector footer = new Vector();
    private boolean buttonsPainted;
    private LangLa_TouchArea pressedArea;
    private int pressX, pressY, lastX, lastY;
    private boolean dragged;

    public LangLa_Dialog() {
    }

    public MainScreen owningScreen() {
        if (this.screen != null)
            return this.screen;
        if (this.parent != null)
            return this.parent;
        if (this.parentScreen != null)
            return this.parentScreen;
        if (this.mainScreen != null)
            return this.mainScreen;
        if (this.owner != null)
            return this.owner;
        return DataCenter.gI().currentScreen;
    }

    /* Sizing: a dialog that was never placed with setXY is centred when it is shown. */
    public boolean positioned;

    @Override
    public void setXY(int x, int y) {
        super.setXY(x, y);
        this.positioned = true;
    }

    public void center() {
        super.setXY((DataCenter.gI().widthScreen - this.width) / 2, (DataCenter.gI().heightScreen - this.height) / 2);
    }

    public void resize(int w, int h) {
        this.setSize(w, h);
    }

    public void setDialogSize(int w, int h) {
        this.setSize(w, h);
    }

    public void initSize(int w, int h) {
        this.setSize(w, h);
    }

    public void setPanelSize(int w, int h) {
        this.setSize(w, h);
    }

    /**
     * Starts a slide: the dialog is drawn shifted by -distance and moves back to cx.
     */
    public void slide(int distance, byte direction) {
        this.slideX = -distance;
    }

    public boolean isAnimating() {
        return this.slideX != 0;
    }

    public int getLayer() {
        return 0;
    }

    public int screenX() {
        return this.cx + this.slideX;
    }

    /* Content top: below the title bar of the frame. */
    public int contentTop() {
        return 26;
    }

    public int getContentY() {
        return this.contentTop();
    }

    public int getContentTop() {
        return this.contentTop();
    }

    /* Buttons. */
    public LangLa_Button createButton(int x, int y, String label, LangLa_Widget listener, int id, int style) {
        LangLa_Button button = new LangLa_Button(x, y, 0, 0, label, listener, id, style);
        this.children.addElement(button);
        return button;
    }

    public LangLa_Button addButton(int x, int y, String label, LangLa_Widget listener, int id, int style) {
        return this.createButton(x, y, label, listener, id, style);
    }

    /**
     * A footer button: buttons added this way share the bottom row, centred as a group.
     */
    public LangLa_Button addButton(String label, int id) {
        LangLa_Button button = this.createButton(0, 0, label, this, id, 0);
        this.footer.addElement(button);
        this.layoutFooter();
        return button;
    }

    public LangLa_Button addLeftButton(String label, int id) {
        LangLa_Button button = this.createButton(8, 0, label, this, id, 0);
        button.setXY(8, this.height - button.height - 6);
        return button;
    }

    public LangLa_Button addRightButton(String label, int id) {
        LangLa_Button button = this.createButton(0, 0, label, this, id, 0);
        button.setXY(this.width - button.width - 8, this.height - button.height - 6);
        return button;
    }

    private void layoutFooter() {
        int x = this.width;
        for (int i = 0; i < this.footer.size(); i++)
            x -= ((LangLa_Button) this.footer.elementAt(i)).width + 6;
        x = (x + 6) / 2;
        for (int i = 0; i < this.footer.size(); i++) {
            LangLa_Button b = (LangLa_Button) this.footer.elementAt(i);
            b.setXY(x, this.height - b.height - 6);
            x += b.width + 6;
        }
    }

    public void addTextBox(mTextBox box) {
        this.children.addElement(box);
    }

    public mTextBox createTextBox(int x, int y, int w, String text, LangLa_Widget listener, int id) {
        return new mTextBox(x, y, w, text, listener, id, 0);
    }

    /* Painting. */
    /**
     * Sets the translation to (x, y) and draws the framed box with its title there.
     */
    public void paintFrame(Graphics g, int x, int y, int w, int h, String title, byte style, boolean closeButton) {
        this.setTranslate(g, x + this.slideX, y);
        this.drawFrame(g, 0, 0, w, h, style, 0, 0);
        if (title != null && title.length() > 0) {
            g.setColor(0x5a4326);
            g.fillRect(2, 2, w - 4, 20);
            mFont.drawString(mFont.normalFont, g, title, w / 2, 5, 2, -2560, -16777216);
        }
    }

    public void drawFrame(Graphics g, int x, int y, int w, int h, String title, byte style, boolean closeButton) {
        this.paintFrame(g, x, y, w, h, title, style, closeButton);
    }

    public void drawPanel(Graphics g, int x, int y, int w, int h, String title, byte style, boolean closeButton) {
        this.paintFrame(g, x, y, w, h, title, style, closeButton);
    }

    public void drawWindow(Graphics g, int x, int y, int w, int h, String title, byte style, boolean closeButton) {
        this.paintFrame(g, x, y, w, h, title, style, closeButton);
    }

    public void paintButtons(Graphics g) {
        this.endOpenList(g);
        this.buttonsPainted = true;
        for (int i = 0; i < this.children.size(); i++) {
            LangLa_Widget w = (LangLa_Widget) this.children.elementAt(i);
            this.renderAt(g, w);
        }
    }

    public void paintChildren(Graphics g) {
        this.paintButtons(g);
    }

    public void paintControls(Graphics g) {
        this.paintButtons(g);
    }

    public void drawComponents(Graphics g) {
        this.paintButtons(g);
    }

    public void paintPopup(Graphics g) {
        LangLa_Dialog p = this.activePopup();
        if (p != null) {
            int tx = g.translateX, ty = g.translateY;
            this.setTranslate(g, this.screenX() + p.cx, this.cy + p.cy);
            p.paint(g);
            p.paintButtons(g);
            this.setTranslate(g, tx, ty);
        }
    }

    /**
     * Called by the screen: paints the dialog in its own coordinates, then its buttons if paint
     * did not, then its popup.
     */
    public void paintAll(Graphics g) {
        this.buttonsPainted = false;
        this.setTranslate(g, this.screenX(), this.cy);
        this.paint(g);
        this.setTranslate(g, this.screenX(), this.cy);
        if (!this.buttonsPainted)
            this.paintButtons(g);
        g.resetClip();
        this.paintPopup(g);
    }

    public void clipToList(Graphics g, LangLa_ListView list) {
        this.beginList(g, list);
    }

    public void restoreClip(Graphics g) {
        this.endList(g);
    }

    public void beginGrid(Graphics g, LangLa_ListView grid) {
        this.beginList(g, grid);
    }

    public void endGrid(Graphics g) {
        this.endList(g);
    }

    public void beginClip(Graphics g, LangLa_ListView grid) {
        this.beginList(g, grid);
    }

    public void endClip(Graphics g) {
        this.endList(g);
    }

    /* Item cells and money. */
    public void drawItem(Graphics g, int x, int y, Item item, boolean selected) {
        this.drawItem(g, x, y, item, selected, 30);
    }

    /**
     * Draws an item cell of the given size (30 when 0): a box, the item's icon, its amount.
     */
    public void drawItem(Graphics g, int x, int y, Item item, boolean selected, int size) {
        if (size <= 0)
            size = 30;
        g.setColor(selected ? 0x8a6a2a : 0x33291c);
        g.fillRect(x + 1, y + 1, size - 2, size - 2);
        g.setColor(0x9c8a64);
        g.drawRect(x + 1, y + 1, size - 3, size - 3);
        if (item != null) {
            // No item art ships: an occupied cell is shown lighter than an empty one.
            g.setColor(0x6b5a3c);
            g.fillRect(x + 4, y + 4, size - 8, size - 8);
            ItemTemplate t = item.getItemTemplate();
            if (t != null)
                LangLa_Images.draw(g, t.idIcon, x + size / 2, y + size / 2, size - 6);
            if (item.getAmount() > 1)
                mFont.drawString(mFont.smallFont, g, "" + item.getAmount(), x + size - 3, y + size - 13, 3, -1, -16777216);
        }
    }

    public void drawItemSlot(Graphics g, int x, int y, Item item, boolean selected, String caption) {
        this.drawItem(g, x, y, item, selected, 50);
        if (caption != null)
            mFont.drawString(mFont.smallFont, g, caption, x + 25, y + 52, 2, -1, -16777216);
    }

    public void drawGridCell(Graphics g, int x, int y, Item item, boolean selected, String caption) {
        this.drawItem(g, x, y, item, selected, 32);
    }

    public void paintItem(Graphics g, int x, int y, Item item, boolean selected) {
        this.drawItem(g, x, y, item, selected, 32);
    }

    public void paintItemFramed(Graphics g, int x, int y, Item item, boolean selected, int boxSize) {
        this.drawItem(g, x, y, item, selected, boxSize);
    }

    /**
     * Draws a money amount; no currency icon ships, so the type draws nothing more.
     */
    public void drawMoney(Graphics g, int x, int y, String text, byte currencyType) {
        mFont.drawString(mFont.normalFont, g, text, x, y, 0, -1, -16777216);
    }

    public void drawCurrency(Graphics g, int x, int y, String text, byte currencyType) {
        this.drawMoney(g, x, y, text, currencyType);
    }

    public void paintCurrencyIcon(Graphics g, int x, int y, String text, byte currencyType) {
        this.drawMoney(g, x, y, text, currencyType);
    }

    /* Popups: their position is relative to this dialog. */
    public LangLa_Dialog activePopup() {
        if (this.popup != null)
            return this.popup;
        if (this.itemPopup != null)
            return this.itemPopup;
        if (this.itemInfo != null)
            return this.itemInfo;
        return this.tooltip;
    }

    public LangLa_Dialog createItemPopup(LangLa_Widget listener, int x, int y, int size, Item item) {
        return LangLa_ItemPopup.create(listener, x, y, size, item);
    }

    public LangLa_Dialog createItemInfo(LangLa_Widget listener, int x, int y, int size, Item item) {
        return this.createItemPopup(listener, x, y, size, item);
    }

    public LangLa_Dialog createItemPopup(LangLa_TouchArea area, LangLa_Widget listener, Item item) {
        return LangLa_ItemPopup.create(area, listener, item);
    }

    public LangLa_Dialog createItemInfo(LangLa_TouchArea area, LangLa_Widget listener, Item item) {
        return this.createItemPopup(area, listener, item);
    }

    public LangLa_Dialog createTextPopup(String text, LangLa_Widget listener, int x, int y, int w) {
        LangLa_Dialog p = new LangLa_Dialog();
        p.host = listener;
        p.text = text;
        p.width = (short) Math.max(w, mFont.getWidth(mFont.normalFont, text) + 12);
        p.height = 22;
        p.cx = (short) x;
        p.cy = (short) y;
        return p;
    }

    public LangLa_PopupMenu createMenuPopup(LangLa_Widget listener, int x, int y, LangLa_MenuData menu) {
        return new LangLa_PopupMenu(listener, x, y, menu);
    }

    public LangLa_PopupMenu createMenu(LangLa_Widget listener, int x, int y, LangLa_MenuData menu) {
        return this.createMenuPopup(listener, x, y, menu);
    }

    public void removePopup(LangLa_Dialog p) {
        this.closePopup(p);
    }

    @Override
    public void closePopup(LangLa_Dialog p) {
        if (this.popup == p)
            this.popup = null;
        if (this.itemPopup == p)
            this.itemPopup = null;
        if (this.itemInfo == p)
            this.itemInfo = null;
        if (this.tooltip == p)
            this.tooltip = null;
    }

    /* The plain popup body: a text in a box. */
    @Override
    public void paint(Graphics g) {
        if (this.text != null) {
            this.drawFrame(g, 0, 0, this.width, this.height, -1, 0, 0);
            Vector lines = mFont.splitLines(mFont.normalFont, this.text, this.width - 12);
            for (int i = 0; i < lines.size(); i++)
                mFont.drawString(mFont.normalFont, g, (String) lines.elementAt(i), this.width / 2, 6 + i * 14, 2, -1, -16777216);
        }
    }

    /* Frame hooks. */
    /**
     * Called every frame before update.
     */
    public void onConfirm() {
    }

    /**
     * Runs the slide and the controls; update itself is the subclass's.
     */
    public void tick() {
        if (this.slideX != 0) {
            this.slideX = this.slideX * 2 / 3;
        }
        for (int i = 0; i < this.children.size(); i++)
            ((LangLa_Widget) this.children.elementAt(i)).update();
        LangLa_Dialog p = this.activePopup();
        if (p != null) {
            p.update();
            p.tick();
        }
    }

    /* Closing. */
    public void close() {
        MainScreen s = this.owningScreen();
        if (this.host != null) {
            this.host.closePopup(this);
        } else if (s != null) {
            s.removeDialog(this);
        }
        this.dispose();
    }

    public void hide() {
        this.close();
    }

    /**
     * A button with id -7 (the right soft key's command, the buy dialog's close) closes the dialog.
     */
    @Override
    public void onPointer(LangLa_Button button, int x, int y) {
        if (button.id == -7)
            this.close();
        else
            super.onPointer(button, x, y);
    }

    public void dispose() {
        this.destroy();
    }

    public void destroy() {
        this.onHide();
    }

    public void onHide() {
    }

    /* Touch areas: each name hands on to the next; the last gives the base areas. */
    public Vector getTouchAreas() {
        return this.getCommands();
    }

    public Vector getCommands() {
        return this.createCommands();
    }

    public Vector createCommands() {
        return this.getControls();
    }

    public Vector getControls() {
        return this.createMenuItems();
    }

    public Vector createMenuItems() {
        return new Vector();
    }

    /* Pointer input, in screen coordinates. */
    public void pointerPressed(int x, int y) {
        LangLa_Dialog p = this.activePopup();
        if (p != null) {
            p.pointerPressed(x - this.screenX(), y - this.cy);
            return;
        }
        int lx = x - this.screenX(), ly = y - this.cy;
        this.pressX = this.lastX = lx;
        this.pressY = this.lastY = ly;
        this.dragged = false;
        this.pressedArea = null;
        LangLa_TouchArea b = this.controlAt(lx, ly);
        if (b != null) {
            b.pressed = true;
            this.pressedArea = b;
            return;
        }
        LangLa_TouchArea a = this.areaAt(lx, ly);
        if (a != null) {
            this.pressedArea = a;
            if (a.list != null)
                a.list.pressedIndex = a.list.indexAt(lx, ly);
        }
    }

    public void pointerDragged(int x, int y) {
        LangLa_Dialog p = this.activePopup();
        if (p != null) {
            p.pointerDragged(x - this.screenX(), y - this.cy);
            return;
        }
        int lx = x - this.screenX(), ly = y - this.cy;
        if (Math.abs(lx - this.pressX) > 6 || Math.abs(ly - this.pressY) > 6)
            this.dragged = true;
        if (this.dragged && this.pressedArea != null && this.pressedArea.list != null) {
            LangLa_ListView list = this.pressedArea.list;
            list.pressedIndex = -1;
            list.scrollBy(list.type == 0 ? this.lastX - lx : this.lastY - ly);
        }
        this.lastX = lx;
        this.lastY = ly;
    }

    public void pointerReleased(int x, int y) {
        LangLa_Dialog p = this.activePopup();
        if (p != null) {
            int px = x - this.screenX(), py = y - this.cy;
            if (px >= p.cx && py >= p.cy && px < p.cx + p.width && py < p.cy + p.height)
                p.pointerReleased(px, py);
            else
                this.closePopup(p);
            return;
        }
        int lx = x - this.screenX(), ly = y - this.cy;
        LangLa_TouchArea pressed = this.pressedArea;
        this.pressedArea = null;
        for (int i = 0; i < this.children.size(); i++)
            ((LangLa_Widget) this.children.elementAt(i)).pressed = false;
        if (pressed != null && pressed.list != null)
            pressed.list.pressedIndex = -1;
        if (this.dragged)
            return;
        this.flushTyping();
        LangLa_TouchArea b = this.controlAt(lx, ly);
        if (b != null) {
            this.tapControl(b, lx, ly);
            return;
        }
        LangLa_TouchArea a = this.areaAt(lx, ly);
        if (a != null) {
            if (a.list != null)
                a.list.selectedIndex = a.list.indexAt(lx, ly);
            (a.owner != null ? a.owner : this).onTouch(a, lx, ly);
        } else if (this.closable && this.host == null && (lx < 0 || ly < 0 || lx >= this.width || ly >= this.height)
                && (this.pressX < 0 || this.pressY < 0 || this.pressX >= this.width || this.pressY >= this.height)) {
            this.close(); // a tap outside a closable dialog closes it (the event NPC's has no other close)
        }
    }

    public LangLa_TouchArea areaAt(int x, int y) {
        Vector areas = this.getTouchAreas();
        if (areas == null)
            return null;
        for (int i = 0; i < areas.size(); i++) {
            Object o = areas.elementAt(i);
            if (o instanceof LangLa_TouchArea && ((LangLa_TouchArea) o).contains(x, y))
                return (LangLa_TouchArea) o;
        }
        return null;
    }
}
