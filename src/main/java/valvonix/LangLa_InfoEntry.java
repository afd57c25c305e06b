/*
 * One queued message of LangLa_InfoToast: its text, font and colour, and how many ticks it stays
 * on screen (set by the toast when it lays the entry out).
 */
package valvonix;

public class LangLa_InfoEntry {
    public String text;
    public mFont font;
    public int color;
    public int duration;

    public LangLa_InfoEntry(LangLa_InfoToast toast, String text, mFont font, int color) {
        this.text = text;
        this.font = font;
        this.color = color;
    }
}
