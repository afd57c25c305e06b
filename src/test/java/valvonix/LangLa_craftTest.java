/*
 * The crafting panel (the stand-in's panel 2) takes 751 and 752 from its bag tab through the
 * item popup's "place"; they leave the bag, the preview holds 753 and crafting sends -53 with both
 * indexes. Too few of 751: the code's message, nothing sent. Escape or a tap outside puts them back.
 */
package valvonix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.badlogic.gdx.Input;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class LangLa_craftTest {
    /**
     * The helpers are static so LangLa_LuckyDrawTest can call them after running start() on a new
     * instance.
     */
    static GameSrc game;

    @Before
    public void start() {
        mFont.init();
        game = GameSrc.gI();
        DataCenter.gI().currentScreen = game;
        Session.gI().isConnecting = true; // frames stay queued in vMessage
        // Each test starts with 16 empty bag slots.
        Char.gI().arrItemBag = new Item[16];
        Session.gI().vMessage.clear();
        game.dialogs.clear();
    }

    @After
    public void stop() {
        Session.gI().isConnecting = false;
        Session.gI().vMessage.clear();
        game.dialogs.clear();
    }

    /**
     * Stores the item in the bag slot that matches its own index and returns it.
     */
    static Item bagItem(int id, int amount, int index) {
        Item it = new Item(id);
        it.amount = amount;
        it.index = index;
        return Char.gI().arrItemBag[index] = it;
    }

    /**
     * Each int is cut to a byte, so 179 is sent as -77; the message goes to the game and the top
     * dialog, possibly null, is returned.
     */
    static LangLa_Dialog receive(int op, int... bytes) throws Exception {
        byte[] b = new byte[bytes.length];
        for (int i = 0; i < b.length; i++)
            b[i] = (byte) bytes[i];
        game.onMessage(new Message((byte) op, b));
        return game.currentDialog();
    }

    /**
     * Lays out a sent frame: op at 0, zeros at 1 to 3, the payload length at 4 and the payload
     * from 5, so frame(-85) is {-85, 0, 0, 0, 0}.
     */
    static byte[] frame(int op, int... bytes) {
        byte[] f = new byte[5 + bytes.length];
        f[0] = (byte) op;
        f[4] = (byte) bytes.length;
        for (int i = 0; i < bytes.length; i++)
            f[5 + i] = (byte) bytes[i];
        return f;
    }

    static void tap(int x, int y) {
        game.pointerPressed(x, y);
        game.pointerReleased(x, y);
    }

    /**
     * Returns the first child with that text, or null, which makes tap(d, text) throw.
     */
    static LangLa_Button button(LangLa_Dialog d, String text) {
        for (Object o : d.children)
            if (((LangLa_Button) o).text.equals(text))
                return (LangLa_Button) o;
        return null;
    }

    static void tap(LangLa_Dialog d, String text) {
        tap(d.cx + button(d, text).cx + 2, d.cy + button(d, text).cy + 2);
    }

    /** On the bag tab: taps the cell, then the popup's "place". */
    static void place(LangLa_TabPanel p, int cell) {
        // The update lays out the bag tab before its cell is tapped.
        p.update();
        // Cells are 32 px wide from 7 px in, so cell 0 is tapped at its middle, 23 px from the
        // panel's left.
        tap(p.cx + 7 + cell * 32 + 16, p.cy + p.contentTop() + 19);
        LangLa_Dialog popup = p.activePopup();
        // The popup's position is relative to the panel, so the panel origin is added to it.
        tap(p.cx + popup.cx + button(popup, "Đặt vào").cx + 2, p.cy + popup.cy + button(popup, "Đặt vào").cy + 2);
    }

    private LangLa_craft placeBoth(int amount751) throws Exception {
        bagItem(751, amount751, 2);
        bagItem(752, 60, 5);
        LangLa_craft craft = (LangLa_craft) receive(8, 2);
        craft.selectTab(1);
        // Cell 0 is tapped both times: once the first item leaves the bag, the second one is shown
        // in cell 0.
        place(craft, 0);
        place(craft, 0);
        // Back on tab 0, where the craft button is.
        craft.selectTab(0);
        return craft;
    }

    @Test
    public void bothItemsPlacedFromTheBagTabCraftSends53() throws Exception {
        LangLa_craft craft = placeBoth(5200);
        assertEquals(752, craft.craftSlots[1].id);
        assertEquals(753, craft.craftSlots[2].id);
        assertNull(Char.gI().arrItemBag[2]);
        tap(craft, "Chế tạo");
        // The payload holds the bag indexes 2 and 5 that placeBoth used, one in each group of
        // three bytes.
        assertArrayEquals(frame(-53, 0, 0, 2, 0, 0, 5), (byte[]) Session.gI().vMessage.elementAt(0));
    }

    @Test
    public void escapeOrATapOutsidePutsThePlacedItemsBack() throws Exception {
        // Headless is started before key input is sent through AppListener.
        Headless.start();
        for (int way = 0; way < 2; way++) {
            LangLa_craft craft = placeBoth(5200);
            if (way == 0)
                AppListener.gI().keyDown(Input.Keys.ESCAPE);
            else
                tap(craft.cx - 10, craft.cy - 10);
            assertNull(game.currentDialog());
            // Both items are back in their own slots, 2 and 5.
            assertEquals(751, Char.gI().arrItemBag[2].id);
            assertEquals(752, Char.gI().arrItemBag[5].id);
        }
    }

    @Test
    public void tooFewShowsTheMessageAndSendsNothing() throws Exception {
        // 4999 is one below the 5000 that the message requires.
        tap(placeBoth(4999), "Chế tạo");
        assertEquals(0, Session.gI().vMessage.size());
        // The message is a private field of MainScreen, read by reflection from the game screen.
        java.lang.reflect.Field f = MainScreen.class.getDeclaredField("message");
        f.setAccessible(true);
        assertEquals("Cần ít nhất 5000 vật phẩm ID 640", f.get(game));
    }
}
