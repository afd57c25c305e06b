/*
 * The stand-in's panel 4 opens the lucky draw; its draw button sends -85 and the -85 reply
 * selects the won reward (the draw button gives way to reset, which brings it back).
 * shuffleRewards never lays the rewards out the same way twice in a row.
 */
package valvonix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static valvonix.LangLa_craftTest.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class LangLa_LuckyDrawTest {
    @Before
    public void start() {
        new LangLa_craftTest().start();
    }

    @After
    public void stop() {
        new LangLa_craftTest().stop();
    }

    @Test
    public void aReplyOpensTheDrawAndAResultSelects() throws Exception {
        // Panel 4: two ITEMs (435 x2, 530 x2), not VIP.
        LangLa_LuckyDraw draw = (LangLa_LuckyDraw) receive(8, 4, 0, 2, 1, 179, 0, 0, 0, 2, 0, 0, 0, 0, 0,
                2, 18, 0, 0, 0, 2, 0, 0, 0, 0, 0, 0);
        tap(draw, "1 vé");
        assertArrayEquals(frame(-85), (byte[]) Session.gI().vMessage.elementAt(0));
        receive(-85, 2, 18, 0, 0, 0, 2);
        assertTrue(button(draw, "1 vé").hidden);
        tap(draw, "Làm lại");
        assertFalse(button(draw, "1 vé").hidden);
    }

    @Test
    public void noLayoutRepeatsTheOneBefore() {
        Item a = new Item(435), b = new Item(437);
        String last = "";
        for (int i = 0; i < 20; i++) {
            Item[] items = { a, b };
            LangLa_LuckyDraw.shuffleRewards(items, true);
            assertFalse((items[0].id + "," + items[1].id).equals(last));
            last = items[0].id + "," + items[1].id;
        }
    }
}
