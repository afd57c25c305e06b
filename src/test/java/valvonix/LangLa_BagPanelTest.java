/*
 * J7: the HUD bag button opens the bag panel, which reports its used slots to the server (-56).
 */
package valvonix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

public class LangLa_BagPanelTest {

    @After
    public void dropQueue() {
        Session.gI().isConnecting = false;
        Session.gI().vMessage.clear();
        GameSrc.gI().dialogs.clear();
    }

    @Test
    public void theBagButtonOpensThePanelWhichSendsTheUsedCount() {
        GameSrc game = GameSrc.gI();
        game.dialogs.clear();
        Session.gI().isConnecting = true;
        Session.gI().vMessage.clear();
        Item[] bag = new Item[30];
        for (int i : new int[] { 0, 4, 9 }) {
            bag[i] = new Item();
            bag[i].id = 751;
            bag[i].index = i;
        }
        Char.gI().arrItemBag = bag;
        game.pointerPressed(40, 137);
        game.pointerReleased(40, 137);
        assertTrue(game.currentDialog() instanceof LangLa_BagPanel);
        assertEquals(1, Session.gI().vMessage.size());
        assertArrayEquals(new byte[] { -56, 0, 0, 0, 2, 0, 3 }, (byte[]) Session.gI().vMessage.elementAt(0));
    }
}
