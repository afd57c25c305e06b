/*
 * The icon codes a menu label or chat line may start with (":-!" a quest, ":-?" a question,
 * ":-chat" a talk bubble). find tells whether a label already carries one, so MenuDialog only
 * prefixes ":-chat" to labels without a code; mFont draws a leading code as its icon.
 */
package valvonix;

public final class Emoticon {
    /**
     * Longer codes first, so a label is matched by the longest code it starts with.
     */
    private static final Emoticon[] ALL = {new Emoticon(":-chat", 0xe8e8e8, "..."), new Emoticon(":-!", 0xf0c030, "!"),
            new Emoticon(":-?", 0x60a0f0, "?")};
    /** The room an icon takes before the text that follows it. */
    public static final int WIDTH = 14;

    public final String code;
    /** No art ships: the icon is a small box of this colour with this mark in it. */
    private final int color;
    private final String mark;

    private Emoticon(String code, int color, String mark) {
        this.code = code;
        this.color = color;
        this.mark = mark;
    }

    /** Draws the icon at the left of a text line whose top is y. */
    public void paint(Graphics g, int x, int y) {
        g.setColor(this.color);
        g.fillRect(x, y - 2, 11, 11);
        mFont.drawString(mFont.smallFont, g, this.mark, x + 6, y - 3, 2, -16777216);
    }

    /**
     * The code the label starts with, or null when it starts with none.
     */
    public static Emoticon find(String label) {
        if (label == null) {
            return null;
        }
        for (Emoticon e : ALL) {
            if (label.startsWith(e.code)) {
                return e;
            }
        }
        return null;
    }
}
