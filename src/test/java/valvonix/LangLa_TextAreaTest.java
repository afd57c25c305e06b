/*
 * The text area takes keys through KeyInput: characters go in at the caret, backspace and
 * delete take the character before and after it, and the caret moves over the wrapped lines.
 */
package valvonix;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.Input;

import org.junit.BeforeClass;
import org.junit.Test;

public class LangLa_TextAreaTest {
    private int entered;

    @BeforeClass
    public static void fonts() {
        Headless.start();
        mFont.loadFonts();
    }

    private LangLa_TextArea area(int wrapWidth) {
        LangLa_TextArea a = new LangLa_TextArea(0, 0, wrapWidth + 10, "", new LangLa_Widget() {
            @Override
            public void performAction(int id, Object data, LangLa_Widget source) {
                entered++;
            }
        }, 0, 3);
        a.focused = true;
        return a;
    }

    private static void type(LangLa_TextArea a, String s) {
        for (char c : s.toCharArray()) {
            KeyInput.keyTyped(c);
            a.update();
        }
    }

    private static void key(LangLa_TextArea a, int... keys) {
        for (int k : keys) {
            KeyInput.keyDown(k, false);
            KeyInput.beginFrame();
            a.update();
            KeyInput.endFrame();
        }
    }

    private static void assertCaret(LangLa_TextArea a, int line, int col) {
        assertEquals(line, a.caretLine);
        assertEquals(col, a.caretCol);
    }

    @Test
    public void keysInsertAndDeleteAtTheCaret() {
        LangLa_TextArea a = area(300);
        type(a, "abcd");
        key(a, Input.Keys.LEFT, Input.Keys.LEFT);
        type(a, "X");
        assertEquals("abXcd", a.getText());
        assertCaret(a, 0, 3);
        key(a, Input.Keys.BACKSPACE);
        assertEquals("abcd", a.getText());
        key(a, Input.Keys.FORWARD_DEL);
        assertEquals("abd", a.getText());
        key(a, Input.Keys.HOME, Input.Keys.FORWARD_DEL);
        assertEquals("bd", a.getText());
        key(a, Input.Keys.END);
        type(a, "e");
        assertEquals("bde", a.getText());
        key(a, Input.Keys.ENTER);
        assertEquals(1, entered);
    }

    @Test
    public void theCaretMovesOverWrappedLines() {
        LangLa_TextArea a = area(mFont.getWidth(mFont.normalFont, "aaa") + 2);
        type(a, "aaa aaa");
        assertCaret(a, 1, 3);
        key(a, Input.Keys.HOME);
        assertCaret(a, 0, 0);
        key(a, Input.Keys.END, Input.Keys.LEFT, Input.Keys.LEFT, Input.Keys.LEFT);
        assertCaret(a, 1, 0);
        // Left at a line's start goes to the end of the line above; right comes back.
        key(a, Input.Keys.LEFT);
        assertCaret(a, 0, 3);
        key(a, Input.Keys.RIGHT);
        assertCaret(a, 1, 0);
        // Backspace at a wrapped line's start deletes the space that joins the lines.
        key(a, Input.Keys.BACKSPACE);
        assertEquals("aaaaaa", a.getText());
        assertCaret(a, 0, 3);
    }

    @Test
    public void aWordLongerThanALineIsKeptAsTyped() {
        LangLa_TextArea a = area(mFont.getWidth(mFont.normalFont, "abcdefghij"));
        type(a, "abcdefghijklmnopqrstuvwxyz0123 hai ba");
        assertEquals("abcdefghijklmnopqrstuvwxyz0123 hai ba", a.getText());
    }
}
