/*
 * An effect on a character (a buff or a weakness): its id, icon, start time and duration. The
 * HUD draws the icons of the effects that have not run out in one row.
 */
package valvonix;

public class Effect {
    public short id;
    public short idIcon;
    /** Start, in Utlis.time() milliseconds. */
    public long timeStart;
    /** Duration in milliseconds; negative means it never runs out. */
    public int maintain;
    /** Where the icon was drawn last. */
    public int x, y;

    public Effect(int id, int idIcon, int maintain) {
        this.id = (short) id;
        this.idIcon = (short) idIcon;
        this.maintain = maintain;
        this.timeStart = Utlis.time();
    }

    public boolean isExpiredWeakness() {
        return maintain >= 0 && Utlis.time() - timeStart >= maintain;
    }

    /** Draws the icon at (x, y) and, for a timed effect, the seconds left under it. */
    public void paint(Graphics g, int x, int y, Char owner) {
        LangLa_Images.drawImage(g, idIcon, 0, x, y, 20);
        if (maintain >= 0) {
            long left = (maintain - (Utlis.time() - timeStart)) / 1000L;
            mFont.drawString(g, String.valueOf(left), x + 8, y + 16, 2, -1);
        }
    }

    public void setXY(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
