/*
 * The page indicator of a scrolling strip: active while the strip holds more pages than it shows.
 */
package valvonix;

public class LangLa_Scroller {
    public boolean active;
    public int x, y, width, height, count, page;
    public byte type;

    public LangLa_Scroller(int x, int y, int w, int h, byte type, int count) {
        this.x = x;
        this.y = y;
        this.width = w;
        this.height = h;
        this.type = type;
        this.count = count;
    }

    public void update() {
        this.active = this.width > 0 && this.count * 60 > this.width;
    }
}
