/*
 * Base of everything placed on screen: a box (cx, cy, width, height) with a parent, child
 * widgets and the callback hooks that listeners receive. Callers name one hook under several
 * names; each name here hands on to the next, so a subclass overrides the name it knows.
 * Listener hooks take (id, data, source); touch hooks take (area, x, y).
 */
package valvonix;

import java.util.Vector;

public class LangLa_Widget {
    public short cx, cy, width, height;
    public LangLa_Widget parent;
    public Vector children = new Vector();
    public boolean hidden, focused, pressed, locked, active, enabled = true;

    public void setXY(int x, int y) {
        this.cx = (short) x;
        this.cy = (short) y;
    }

    public void setSize(int w, int h) {
        this.width = (short) w;
        this.height = (short) h;
    }

    /**
     * The screen position used to translate before render; widgets keep screen coordinates.
     */
    public int getScreenX() {
        return this.cx;
    }

    public int getScreenY() {
        return this.cy;
    }

    public boolean contains(int x, int y) {
        return x >= this.cx && y >= this.cy && x < this.cx + this.width && y < this.cy + this.height;
    }

    public boolean isHeld(int pointer) {
        return this.pressed;
    }

    /**
     * Paints the widget in its own coordinates; the caller has translated to (cx, cy).
     */
    public void render(Graphics g) {
        if (!this.hidden) {
            this.paint(g);
        }
    }

    /**
     * Renders a child at its (cx, cy) in the current translation.
     */
    public void renderAt(Graphics g, LangLa_Widget child) {
        int tx = g.translateX, ty = g.translateY;
        g.translate(child.cx, child.cy);
        child.render(g);
        g.setTranslate(tx, ty);
    }

    public void paint(Graphics g) {
    }

    public void update() {
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setVisible(boolean visible) {
        this.hidden = !visible;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * Sets the translation absolutely; callers restore a saved g.translateX/translateY with it.
     */
    public void setTranslate(Graphics g, int x, int y) {
        g.setTranslate(x, y);
    }

    public void translate(Graphics g, int x, int y) {
        this.setTranslate(g, x, y);
    }

    public void restoreTranslate(Graphics g, int x, int y) {
        this.setTranslate(g, x, y);
    }

    private int savedTx, savedTy;

    /**
     * The button or text box among the children under the point, in this widget's coordinates.
     */
    public LangLa_TouchArea controlAt(int x, int y) {
        for (int i = this.children.size() - 1; i >= 0; i--) {
            Object o = this.children.elementAt(i);
            if (o instanceof LangLa_TouchArea && !((LangLa_TouchArea) o).hidden && ((LangLa_TouchArea) o).contains(x, y))
                return (LangLa_TouchArea) o;
        }
        return null;
    }

    /**
     * A tap on a child: a text box takes the focus, a button reaches its owner as onPointer.
     */
    public void tapControl(LangLa_TouchArea c, int x, int y) {
        if (c instanceof mTextBox) {
            for (int i = 0; i < this.children.size(); i++)
                ((LangLa_Widget) this.children.elementAt(i)).focused = false;
            c.focused = true;
            c.onTouchEvent(((mTextBox) c).touchArea(x, y), x - c.cx, y - c.cy);
        } else if (c instanceof LangLa_Button && c.enabled && !c.locked) {
            (c.owner != null ? c.owner : this).onPointer((LangLa_Button) c, x, y);
        }
    }

    /**
     * Lets a focused text box take the keys typed before a tap, so a button reads the whole text.
     */
    public void flushTyping() {
        for (int i = 0; i < this.children.size(); i++) {
            Object o = this.children.elementAt(i);
            if (o instanceof mTextBox && ((mTextBox) o).focused)
                ((mTextBox) o).update();
        }
    }

    private boolean listOpen;

    /* Clipping to a list: translate to its origin less its scroll; end restores. A list still open
     * when the next begins, or when the buttons are painted, is ended first. */
    public void beginList(Graphics g, LangLa_ListView list) {
        this.endOpenList(g);
        this.savedTx = g.translateX;
        this.savedTy = g.translateY;
        this.listOpen = true;
        list.beginPaint(g, 0, 0, list.width, list.height);
    }

    public void endOpenList(Graphics g) {
        if (this.listOpen)
            this.endList(g);
    }

    public void endList(Graphics g) {
        this.listOpen = false;
        g.resetClip();
        this.setTranslate(g, this.savedTx, this.savedTy);
    }

    /**
     * Draws a plain framed box at (x, y) in the current translation; no frame art ships, so the
     * style arguments only pick the fill.
     */
    public void drawFrame(Graphics g, int x, int y, int w, int h, int style, int border, int corner) {
        g.setColor(style < 0 ? 0x1c2833 : 0x2e3f4f);
        g.fillRect(x, y, w, h);
        g.setColor(0xc8a45a);
        g.drawRect(x, y, w - 1, h - 1);
    }

    public void drawFrame(Graphics g, int x, int y, int w, int h, int style, int border, int corner, int a, int b) {
        this.drawFrame(g, x, y, w, h, style, border, corner);
    }

    public void paintBorder(Graphics g, int x, int y, int w, int h, int color, int a, int b) {
        g.setColor(color);
        g.drawRect(x, y, w - 1, h - 1);
    }

    /* Listener hooks (id, data, source): each name hands on to the next. */
    public void onActionFrom(int id, Object data, LangLa_Widget source) {
        this.performAction(id, data, source);
    }

    public void performAction(int id, Object data, LangLa_Widget source) {
        this.handleEvent(id, data, source);
    }

    public void handleEvent(int id, Object data, LangLa_Widget source) {
        this.onEvent(id, data, source);
    }

    public void onEvent(int id, Object data, LangLa_Widget source) {
        this.onSourceAction(id, data, source);
    }

    public void onSourceAction(int id, Object data, LangLa_Widget source) {
        this.onItemResult(id, data, source);
    }

    public void onItemResult(int id, Object data, LangLa_Widget source) {
        this.onCommand(id, data, source);
    }

    public void onCommand(int id, Object data, LangLa_Widget source) {
        this.onAction(id, data);
    }

    /* Listener hooks (id, data). */
    public void onAction(int id, Object data) {
        this.performAction(id, data);
    }

    public void performAction(int id, Object data) {
        this.onNotify(id, data);
    }

    public void onNotify(int id, Object data) {
        this.onInput(id, data);
    }

    public void onInput(int id, Object data) {
    }

    /* Touch hooks (area, x, y), x and y in the owner's coordinates. */
    public void onPointer(LangLa_Button button, int x, int y) {
        this.onTouch(button, x, y);
    }

    public void onTouch(LangLa_TouchArea area, int x, int y) {
        this.onCommand(area, x, y);
    }

    public void onCommand(LangLa_TouchArea area, int x, int y) {
        this.handleCommand(area, x, y);
    }

    public void handleCommand(LangLa_TouchArea area, int x, int y) {
        this.onAction(area, x, y);
    }

    public void onAction(LangLa_TouchArea area, int x, int y) {
        this.onEvent(area, x, y);
    }

    public void onEvent(LangLa_TouchArea area, int x, int y) {
        this.handleEvent(area, x, y);
    }

    public void handleEvent(LangLa_TouchArea area, int x, int y) {
        this.onTouchEvent(area, x, y);
    }

    public void onTouchEvent(LangLa_TouchArea area, int x, int y) {
        this.onAction(area.id, area);
    }

    /**
     * Closes a popup this widget hosts; dialogs drop it from their popup fields.
     */
    public void closePopup(LangLa_Dialog popup) {
    }
}
