/*
 * Base of the screens (login, game, update). A screen paints its own content, then its dialog
 * stack (the topmost last) and a short message line; pointer events go to the top dialog, else to
 * the screen's own buttons and text boxes (children), else to the screen itself. cx and cy stay 0:
 * the HUD groups add them to their screen coordinates.
 */
package valvonix;

import java.util.Vector;

public class MainScreen extends LangLa_Widget {
    public Vector dialogs = new Vector();
    private String message;
    private int messageColor, messageTimer;
    private LangLa_TouchArea pressedControl;

    public void showDialog(LangLa_Dialog d) {
        if (d.screen == null && d.parent == null && d.parentScreen == null && d.mainScreen == null)
            d.screen = this;
        if (!d.positioned)
            d.center();
        this.dialogs.removeElement(d);
        this.dialogs.addElement(d);
    }

    public void removeDialog(LangLa_Dialog d) {
        this.dialogs.removeElement(d);
    }

    /**
     * Closes the n topmost dialogs.
     */
    public void closeDialog(int n) {
        for (int i = 0; i < n && !this.dialogs.isEmpty(); i++)
            ((LangLa_Dialog) this.dialogs.lastElement()).close();
    }

    public LangLa_Dialog currentDialog() {
        return this.dialogs.isEmpty() ? null : (LangLa_Dialog) this.dialogs.lastElement();
    }

    private LangLa_Dialog textDialog(String text) {
        LangLa_Dialog d = new LangLa_Dialog() {
            @Override
            public void pointerReleased(int x, int y) {
                // An alert whose buttons were taken away closes on any tap.
                if (this.children.isEmpty())
                    this.close();
                else
                    super.pointerReleased(x, y);
            }

            @Override
            public void onPointer(LangLa_Button button, int x, int y) {
                // The alert's OK and the confirm's cancel (id -1) close the box.
                this.close();
            }
        };
        d.screen = this;
        d.text = text;
        int lines = mFont.splitLines(mFont.normalFont, text, 248).size() + text.split("\n").length;
        d.setSize(260, 44 + lines * 14);
        return d;
    }

    /**
     * Asks to confirm; the OK button reaches the listener as a touch with the given id.
     */
    public void showConfirm(String text, int id, LangLa_Widget listener) {
        final LangLa_Widget target = listener;
        LangLa_Dialog d = this.textDialog(text);
        LangLa_Button ok = d.addButton("OK", id);
        ok.owner = new LangLa_Widget() {
            @Override
            public void onPointer(LangLa_Button button, int x, int y) {
                ((LangLa_Dialog) button.parent).close();
                target.onPointer(button, x, y);
            }
        };
        ok.parent = d;
        d.addButton("Hủy", -1);
        this.showDialog(d);
    }

    /**
     * Shows a text with an OK button; the caller may clear its commands to leave no button.
     */
    public LangLa_Dialog showAlert(String text) {
        LangLa_Dialog d = this.textDialog(text);
        d.addButton("OK", -1);
        this.showDialog(d);
        return d;
    }

    /**
     * Shows a one-line message for about three seconds.
     */
    public void showMessage(String text, int color) {
        this.message = text;
        this.messageColor = color;
        this.messageTimer = 90;
    }

    /**
     * The fallback for menu action codes the menus do not handle: nothing happens.
     */
    public void handleMenu(int action, Object data, LangLa_Widget listener) {
    }

    /* Frame. */
    public void updateAll() {
        this.update();
        for (int i = 0; i < this.children.size(); i++)
            ((LangLa_Widget) this.children.elementAt(i)).update();
        Object[] open = this.dialogs.toArray();
        for (int i = 0; i < open.length; i++) {
            LangLa_Dialog d = (LangLa_Dialog) open[i];
            d.onConfirm();
            d.update();
            d.tick();
        }
        if (this.messageTimer > 0)
            this.messageTimer--;
    }

    public void paintAll(Graphics g) {
        g.setTranslate(0, 0);
        g.resetClip();
        this.paint(g);
        g.setTranslate(0, 0);
        g.resetClip();
        for (int i = 0; i < this.children.size(); i++) {
            LangLa_Widget w = (LangLa_Widget) this.children.elementAt(i);
            this.renderAt(g, w);
        }
        Object[] open = this.dialogs.toArray();
        for (int i = 0; i < open.length; i++) {
            ((LangLa_Dialog) open[i]).paintAll(g);
            g.setTranslate(0, 0);
            g.resetClip();
        }
        if (this.messageTimer > 0 && this.message != null) {
            int w = mFont.getWidth(mFont.normalFont, this.message) + 20;
            int x = (DataCenter.gI().widthScreen - w) / 2;
            g.setColor(0x101820);
            g.fillRect(x, 40, w, 24);
            g.setColor(0xc8a45a);
            g.drawRect(x, 40, w - 1, 23);
            mFont.drawString(mFont.normalFont, g, this.message, DataCenter.gI().widthScreen / 2, 45, 2, this.messageColor, -16777216);
        }
    }

    /* Pointer input in screen coordinates. */
    public void pointerPressed(int x, int y) {
        LangLa_Dialog d = this.currentDialog();
        if (d != null) {
            d.pointerPressed(x, y);
            return;
        }
        this.pressedControl = this.controlAt(x, y);
        if (this.pressedControl != null)
            this.pressedControl.pressed = true;
        else
            this.screenPressed(x, y);
    }

    public void pointerDragged(int x, int y) {
        LangLa_Dialog d = this.currentDialog();
        if (d != null) {
            d.pointerDragged(x, y);
            return;
        }
        if (this.pressedControl == null)
            this.screenDragged(x, y);
    }

    public void pointerReleased(int x, int y) {
        LangLa_Dialog d = this.currentDialog();
        if (d != null) {
            d.pointerReleased(x, y);
            return;
        }
        LangLa_TouchArea pressed = this.pressedControl;
        this.pressedControl = null;
        if (pressed != null) {
            pressed.pressed = false;
            this.flushTyping();
            if (pressed.contains(x, y))
                this.tapControl(pressed, x, y);
            return;
        }
        this.screenReleased(x, y);
    }

    /* What a screen does with a touch no dialog or control took. */
    public void screenPressed(int x, int y) {
    }

    public void screenDragged(int x, int y) {
    }

    public void screenReleased(int x, int y) {
    }
}
