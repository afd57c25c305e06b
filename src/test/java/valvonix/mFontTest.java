/*
 * The text rules of mFont: word wrapping to a width (newlines break, long words are cut, an empty
 * text is one empty line) and the fallback that measures a Vietnamese letter the built-in font
 * lacks as the nearest letter it has.
 */
package valvonix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import org.junit.BeforeClass;
import org.junit.Test;

public class mFontTest {

    @BeforeClass
    public static void setUp() {
        Headless.start();
        mFont.init();
    }

    @Test
    public void wrapsWordsToTheWidth() {
        String text = "mot hai ba bon nam sau bay tam chin muoi";
        int max = mFont.getWidth(mFont.normalFont, "mot hai ba");
        String[] lines = mFont.splitToLines(mFont.normalFont, text, max);
        assertEquals("mot hai ba", lines[0]);
        assertTrue(lines.length > 2);
        for (String line : lines)
            assertTrue(line, mFont.getWidth(mFont.normalFont, line) <= max);
        assertEquals(text, String.join(" ", lines));
    }

    @Test
    public void newlinesBreakAndEmptyTextIsOneLine() {
        assertArrayEquals(new String[] { "a", "", "b" }, mFont.splitToLines(mFont.normalFont, "a\n\nb", 500));
        assertArrayEquals(new String[] { "" }, mFont.splitToLines(mFont.normalFont, "", 100));
        assertEquals(1, mFont.splitLines(mFont.normalFont, "", 100).size());
    }

    @Test
    public void longWordIsCut() {
        String word = "aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa";
        int max = mFont.getWidth(mFont.normalFont, "aaaaa");
        java.util.Vector<String> lines = mFont.splitLines(mFont.normalFont, word, max);
        assertEquals(word, String.join("", lines));
        for (String line : lines)
            assertTrue(mFont.getWidth(mFont.normalFont, line) <= max);
    }

    @Test
    public void missingLettersMeasureAsTheirNearestLetter() {
        assertEquals(mFont.getWidth(mFont.normalFont, "ê"), mFont.getWidth(mFont.normalFont, "ệ"));
        assertEquals(mFont.getWidth(mFont.normalFont, "d"), mFont.getWidth(mFont.normalFont, "đ"));
        assertEquals(mFont.getWidth(mFont.normalFont, "Viêt"), mFont.getWidth(mFont.normalFont, "Việt"));
    }
}
