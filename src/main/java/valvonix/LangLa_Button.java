/*
 * A labelled button of a dialog. Buttons are hit before a dialog's touch areas; a tap reaches
 * the button's owner as onPointer, which hands on to the touch hooks with the button as the area.
 * No button art ships, so a button is a framed box with its label.
 */
package valvonix;

public class LangLa_Button extends LangLa_TouchArea {
    public String text;
    public short iconId;
    public int style, offset;

    public LangLa_Button(int x, int y, int w, int h, String text, LangLa_Widget owner, int id, int style) {
        this.setId(id);
        this.text = text == null ? "" : text;
        this.owner = owner;
        this.style = style;
        this.iconId = (short) style;
        if (w <= 0 || h <= 0) {
            // Icon-only buttons are small squares; labelled ones fit their text.
            h = 22;
            w = this.text.length() == 0 ? 22 : Math.max(50, mFont.getWidth(mFont.normalFont, this.text) + 16);
        }
        this.setXY(x, y);
        this.setSize(w, h);
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    @Override
    public void paint(Graphics g) {
        g.setColor(this.locked || !this.enabled ? 0x4a4a4a : this.pressed ? 0x8a6a2a : 0x5a4326);
        g.fillRect(0, 0, this.width, this.height);
        g.setColor(0xe0c080);
        g.drawRect(0, 0, this.width - 1, this.height - 1);
        String label = this.text.length() > 0 ? this.text : this.iconId == 52 || this.iconId == 6 ? "x" : this.iconId == 57 ? "+" : this.iconId == 58 ? "-" : "";
        mFont.drawString(mFont.normalFont, g, label, this.width / 2, (this.height - mFont.getHeight(mFont.normalFont)) / 2, 2, -1, -16777216);
    }
}
