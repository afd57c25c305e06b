/*
 * The shop reply's buy dialog sends 121 (idBuy, quantity) for a covered buy, nothing for an
 * uncovered one; type 105 pays with the Lục Đạo cards in the bag, not with its price field.
 */
package valvonix;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class LangLa_BuyDialogTest {
    GameSrc game = GameSrc.gI();
    Vector sent = Session.gI().vMessage;
    LangLa_Dialog d;

    @Before
    public void start() {
        mFont.init();
        DataCenter.gI().currentScreen = game;
        Char.gI().arrItemBag = new Item[8];
        Session.gI().isConnecting = true; // frames stay queued
        sent.clear();
    }

    @After
    public void stop() {
        Session.gI().isConnecting = false;
        sent.clear();
        game.dialogs.clear();
    }

    /** Op 8 panel 6: ITEM, short idBuy, 5 int prices (vàng first), byte type. */
    void shop(int templateId, int idBuy, int vang, int type) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(6);
        out.writeShort(templateId);
        out.writeInt(1);
        out.write(new byte[5]);
        out.writeShort(idBuy);
        out.writeInt(vang);
        out.write(new byte[16]);
        out.writeByte(type);
        game.onMessage(new Message((byte) 8, bytes.toByteArray()));
        d = game.currentDialog();
        game.updateAll();
    }

    /** Taps the buttons with these ids (1001 -, 1002 +, 1003 buy), a frame after each. */
    void tap(int... ids) {
        for (int id : ids)
            for (Object o : d.children)
                if (((LangLa_TouchArea) o).id == id) {
                    LangLa_TouchArea b = (LangLa_TouchArea) o;
                    game.pointerPressed(d.cx + b.cx + 2, d.cy + b.cy + 2);
                    game.pointerReleased(d.cx + b.cx + 2, d.cy + b.cy + 2);
                    game.updateAll();
                }
    }

    @Test
    public void aCoveredBuySends121() throws Exception {
        Char.gI().vang = 30;
        shop(435, 300, 10, 0);
        tap(1002, 1002, 1003);
        assertArrayEquals(new byte[] { 121, 0, 0, 0, 4, 1, 44, 0, 3 }, (byte[]) sent.get(0));
    }

    @Test
    public void anUncoveredBuySendsNothing() throws Exception {
        Char.gI().vang = 29;
        shop(435, 1, 10, 0);
        tap(1002, 1002, 1003);
        assertEquals(0, sent.size());
        assertSame(d, game.currentDialog());
    }

    @Test
    public void theExchangeItemIsPaidWithTheCardsInTheBag() throws Exception {
        Char.gI().vang = 1000;
        Item a = Char.gI().arrItemBag[0] = new Item(548), b = Char.gI().arrItemBag[5] = new Item(548);
        a.amount = 2;
        b.amount = 1;
        shop(1225, 3, 2, 105);
        assertTrue(d instanceof LucDaoExchangeDialog);
        tap(1002, 1003); // 2 × 2 cards: more than the 3 in the bag, though vàng would cover it
        assertEquals(0, sent.size());
        tap(1001, 1003);
        assertArrayEquals(new byte[] { 121, 0, 0, 0, 4, 0, 3, 0, 1 }, (byte[]) sent.get(0));
    }
}
