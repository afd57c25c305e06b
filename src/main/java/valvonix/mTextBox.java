/*
 * A one-line text box of a dialog or screen. A tap focuses it; while focused it takes the keys
 * that KeyInput collects (typed characters, backspace, enter, paste). Enter reports to the owner
 * with performAction(id, null, box). Input type 2 and 4 take digits only and keep the value
 * between minValue and maxValue. LangLa_TextArea builds its multi-line box on these members.
 */
package valvonix;

import com.badlogic.gdx.Gdx;

/**
 * The caret is a column in text; caretLine is reset to 0 by setText and nothing in this class
 * moves it, so a one-line box always keeps it at 0.
 */
public class mTextBox extends LangLa_TouchArea {
    public String text = "", initialText = "";
    public int caretLine, caretCol;
    public int maxLength = 200;
    public int inputType;
    public int pendingKey = Integer.MIN_VALUE;
    public int minValue, maxValue = Integer.MAX_VALUE;
    public LangLa_ListView scrollBar;

    /**
     * The height is fixed at 22 and a null text becomes "", so text is never null for the length
     * and substring calls the other methods make.
     */
    public mTextBox(int x, int y, int w, String text, LangLa_Widget owner, int id, int type) {
        this.setId(id);
        this.owner = owner;
        this.inputType = type;
        this.setXY(x, y);
        this.setSize(w, 22);
        this.scrollBar = new LangLa_ListView((byte) 1, 0, 0, w, 22, 22, 1);
        this.setText(text == null ? "" : text);
    }

    public String getText() {
        return this.text;
    }

    public void setText(String text) {
        this.text = text;
        this.caretLine = 0;
        // The caret goes after the last character, so typing appends: setText("abc") leaves
        // caretCol at 3.
        this.caretCol = text.length();
    }

    private boolean numeric() {
        return this.inputType == 2 || this.inputType == 4;
    }

    public int getValue() {
        try {
            // Text that is empty, not a number, or outside the int range yields 0, because the
            // parse exception is caught.
            return Integer.parseInt(this.text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public void setValue(int value) {
        // The value is clamped before it is shown. With minValue 1 and maxValue 99, setValue(150)
        // shows "99" and setValue(-5) shows "1".
        this.setText("" + Math.max(this.minValue, Math.min(this.maxValue, value)));
    }

    /**
     * Characters before the caret's line; a one-line box has none.
     */
    public int getLength() {
        return 0;
    }

    public void replaceText(String text, int cl, int cc) {
        this.setText(text);
    }

    /**
     * With back set, the character before the caret is removed and the caret steps left, like
     * backspace. Otherwise the character at the caret is removed and the caret stays put. At
     * either end of the text nothing changes.
     */
    protected void deleteChar(boolean back) {
        if (back && this.caretCol > 0) {
            this.text = this.text.substring(0, this.caretCol - 1) + this.text.substring(this.caretCol);
            this.caretCol--;
        } else if (!back && this.caretCol < this.text.length()) {
            this.text = this.text.substring(0, this.caretCol) + this.text.substring(this.caretCol + 1);
        }
    }

    private void insert(String s) {
        if (this.numeric()) {
            StringBuilder digits = new StringBuilder();
            for (int i = 0; i < s.length(); i++)
                if (Character.isDigit(s.charAt(i)))
                    digits.append(s.charAt(i));
            s = digits.toString();
        }
        // Only the room left under maxLength is kept, and Math.max stops a full box from giving a
        // negative end index. With maxLength 200 and 198 characters, pasting "abcd" inserts "ab".
        s = s.substring(0, Math.max(0, Math.min(s.length(), this.maxLength - this.text.length())));
        this.text = this.text.substring(0, this.caretCol) + s + this.text.substring(this.caretCol);
        this.caretCol += s.length();
        // Only the upper bound is enforced while typing, so a number above maxValue is replaced by
        // maxValue as soon as it is entered.
        if (this.numeric() && this.text.length() > 0 && this.getValue() > this.maxValue)
            this.setValue(this.maxValue);
    }

    public void handleKey() {
        // The typed-character path and the key-code path are exclusive: once any character is
        // queued, the whole queue is drained and keyCode is not looked at in that update.
        int typed = KeyInput.pollChar();
        if (typed != Integer.MIN_VALUE) {
            // Every character typed since the last frame is taken, so a fast typist loses none.
            for (; typed != Integer.MIN_VALUE; typed = KeyInput.pollChar()) {
                // Code 22 is the Ctrl+V control character, so the clipboard is pasted. Newlines
                // become spaces to keep the box on one line.
                if (typed == 22) {
                    String s = Gdx.app.getClipboard().getContents();
                    if (s != null)
                        this.insert(s.replace('\n', ' '));
                } else if (typed == 8) {
                    this.deleteChar(true);
                } else if (typed == 127) {
                    this.deleteChar(false);
                } else if (typed >= 32) {
                    // Any other control character below 32 is dropped.
                    this.insert(String.valueOf((char) typed));
                }
            }
            return;
        }
        int key = KeyInput.keyCode;
        if (key == Integer.MIN_VALUE)
            return;
        // Enter (10) reports to the owner with a null second argument. Codes 3 and 132 jump the
        // caret to the start and the end. Held keys 4 and 6 move it one step, within the text's
        // bounds.
        if (key == 10)
            this.owner.performAction(this.id, null, this);
        else if (key == 8 || key == -8)
            this.deleteChar(true);
        else if (key == 127)
            this.deleteChar(false);
        else if (key == 3)
            this.caretCol = 0;
        else if (key == 132)
            this.caretCol = this.text.length();
        else if (KeyInput.keysHeld[4] && this.caretCol > 0)
            this.caretCol--;
        else if (KeyInput.keysHeld[6] && this.caretCol < this.text.length())
            this.caretCol++;
        KeyInput.clearKeys();
    }

    protected void updateScrollBar() {
    }

    public void resetScroll() {
        this.scrollBar.update();
    }

    @Override
    public void update() {
        // Keys are read only while the box is focused and not locked; setActive(false) sets
        // locked.
        if (this.focused && !this.locked)
            this.handleKey();
    }

    @Override
    public void setActive(boolean active) {
        this.locked = !active;
    }

    /**
     * The area a tap on the box makes: id -1001, its view the box's scroll list with the tapped row.
     */
    public LangLa_TouchArea touchArea(int x, int y) {
        // The row is picked from the tap position relative to the box's origin cx, cy.
        LangLa_TouchArea area = new LangLa_TouchArea(-1001, 0, 0, this.width, this.height, this.scrollBar, this);
        this.scrollBar.selectedIndex = this.scrollBar.indexAt(x - this.cx, y - this.cy);
        return area;
    }

    @Override
    public void onTouchEvent(LangLa_TouchArea area, int x, int y) {
        // A tap always puts the caret at the end, whatever column was tapped.
        this.focused = true;
        this.caretCol = this.text.length();
    }

    public void beginScroll(Graphics g, LangLa_ListView list) {
        this.beginList(g, list);
    }

    public void endScroll(Graphics g) {
        this.endList(g);
    }

    @Override
    public void paint(Graphics g) {
        this.draw(g);
    }

    public void draw(Graphics g) {
        this.drawFrame(g, 0, 0, this.width, this.height, this.focused ? -14 : -13, 0, 0);
        boolean empty = this.text.length() == 0;
        // An empty box shows initialText in grey (0xffb7b1ad) as a placeholder. Otherwise the text
        // is drawn with -1, which is opaque white.
        mFont.drawString(mFont.normalFont, g, empty ? this.initialText : this.text, 5, 4, 0, empty ? 0xffb7b1ad : -1, 0);
        // The caret blinks: frameCount % 20 is above 10 for values 11 to 19, so it is visible 9
        // frames out of every 20.
        if (this.focused && DataCenter.gI().frameCount % 20 > 10) {
            g.setColor(0xadadad);
            // The caret's x is 6 plus the width of the text before it. Math.min guards a caretCol
            // beyond the text, as happens after text is assigned directly.
            g.fillRect(6 + mFont.getWidth(mFont.normalFont, this.text.substring(0, Math.min(this.caretCol, this.text.length()))), 4, 1, 14);
        }
    }
}
