/*
 * A small popup listing the entries of a LangLa_MenuData next to a slot. Picking an entry closes
 * the popup and sends the entry's id, with the menu data, to the listener's hooks.
 */
package valvonix;

public class LangLa_PopupMenu extends LangLa_Dialog {
    private static final int ROW = 22;
    public LangLa_MenuData menu;

    public LangLa_PopupMenu(LangLa_Widget listener, int x, int y, LangLa_MenuData menu) {
        this.host = listener;
        this.menu = menu;
        this.cx = (short) x;
        this.cy = (short) y;
        this.width = 70;
        this.height = (short) (menu.items.length * ROW + 4);
    }

    public LangLa_PopupMenu setMenuWidth(int w) {
        this.width = (short) w;
        return this;
    }

    public LangLa_PopupMenu setWidth(int w) {
        return this.setMenuWidth(w);
    }

    @Override
    public void paint(Graphics g) {
        this.drawFrame(g, 0, 0, this.width, this.height, -1, 0, 0);
        for (int i = 0; i < this.menu.items.length; i++)
            mFont.drawString(mFont.normalFont, g, this.menu.items[i], this.width / 2, 2 + i * ROW + 5, 2, -1, -16777216);
    }

    @Override
    public void pointerReleased(int x, int y) {
        int row = (y - this.cy - 2) / ROW;
        if (row < 0 || row >= this.menu.items.length)
            return;
        int id = this.menu.ids != null && row < this.menu.ids.length ? this.menu.ids[row] : row;
        this.close();
        this.host.onActionFrom(id, this.menu, this);
    }
}
