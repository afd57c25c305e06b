/*
 * The HUD bag button opens the bag panel, which reports its used slots to the server (-56).
 */
package valvonix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static valvonix.LangLa_craftTest.tap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Reuses LangLa_craftTest's setup and its screen-coordinate tap, then checks the bag panel's
 * queued frame and its extra item grid.
 */
public class LangLa_BagPanelTest {

    @Before
    public void start() {
        new LangLa_craftTest().start();
    }

    @After
    public void dropQueue() {
        Session.gI().isConnecting = false;
        Session.gI().vMessage.clear();
        GameSrc.gI().dialogs.clear();
    }

    @Test
    public void theBagButtonOpensThePanelWhichSendsTheUsedCount() {
        GameSrc game = GameSrc.gI();
        Item[] bag = new Item[30];
        // Three filled slots out of 30, so the reported used count is 3.
        for (int i : new int[] { 0, 4, 9 }) {
            bag[i] = new Item();
            bag[i].id = 751;
            bag[i].index = i;
        }
        Char.gI().arrItemBag = bag;
        // Screen point of the HUD bag button.
        tap(40, 137);
        assertTrue(game.currentDialog() instanceof LangLa_BagPanel);
        assertEquals(1, Session.gI().vMessage.size());
        // Op -56, payload length 2, short 3.
        assertArrayEquals(new byte[] { -56, 0, 0, 0, 2, 0, 3 }, (byte[]) Session.gI().vMessage.elementAt(0));
    }

    @Test
    public void theExtraGridFillsColumnsTopDownAndKeepsItsSelection() {
        GameSrc game = GameSrc.gI();
        Char.gI().arrItemBag = new Item[30];
        Item[] extend = new Item[5];
        for (int i = 0; i < extend.length; i++) {
            extend[i] = new Item();
            extend[i].id = 437;
            extend[i].index = i;
        }
        Char.gI().arrItemExtend = extend;
        tap(40, 137);
        LangLa_BagPanel panel = (LangLa_BagPanel) game.currentDialog();
        LangLa_ListView grid = panel.itemGrids[1];
        // The third drawn column's top cell holds item 4.
        int x = panel.cx + grid.cx + 2 * 32 + 5, y = panel.cy + grid.cy + 5;
        tap(x, y);
        assertSame(extend[4], ((LangLa_ItemPopup) panel.popup).item);
        // An update runs after the tap to show that the selection survives it.
        panel.update();
        assertEquals(4, panel.itemGrids[1].selectedIndex);
    }
}
