/*
 * "give" in a bag item's popup opens LangLa_phatItem for that item; a name goes out as -90
 * with the item index and closes the dialog; a blank name sends nothing and keeps it open; an item
 * of the extra grid offers no "give" (-90 takes a bag index).
 */
package valvonix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class LangLa_phatItemTest {
    private final GameSrc game = GameSrc.gI();
    private LangLa_BagPanel bag;
    private LangLa_phatItem give;

    private void tap(int x, int y) {
        this.game.pointerPressed(x, y);
        this.game.pointerReleased(x, y);
    }

    @Before
    public void giveFromTheBag() {
        this.game.dialogs.clear();
        DataCenter.gI().currentScreen = this.game;
        Session.gI().isConnecting = true;
        // 30 empty slots, with item 751 in slot 4 and its index set to 4 to match.
        Char.gI().arrItemBag = new Item[30];
        Char.gI().arrItemBag[4] = new Item();
        Char.gI().arrItemBag[4].id = 751;
        Char.gI().arrItemBag[4].index = 4;
        this.bag = new LangLa_BagPanel(this.game, null);
        this.game.showDialog(this.bag);
        // The queue is cleared after showDialog, so only frames from the give flow are counted.
        Session.gI().vMessage.clear();
        // Cells are 32 px wide from 7 px in, so slot 4 is tapped 10 px into its cell, 13 px below
        // the content top.
        this.tap(this.bag.cx + 7 + 4 * 32 + 10, this.bag.cy + this.bag.getContentTop() + 13);
        LangLa_Dialog popup = this.bag.popup;
        // The popup's first button is the one that opens the give dialog.
        LangLa_Button button = (LangLa_Button) popup.children.elementAt(0);
        this.tap(this.bag.cx + popup.cx + button.cx + 2, this.bag.cy + popup.cy + button.cy + 2);
        // The cast fails if that button opened anything other than LangLa_phatItem.
        this.give = (LangLa_phatItem) this.game.currentDialog();
    }

    @After
    public void dropQueue() {
        Session.gI().isConnecting = false;
        Session.gI().vMessage.clear();
        this.game.dialogs.clear();
    }

    private void send(String name) {
        ((mTextBox) this.give.children.elementAt(0)).setText(name);
        LangLa_Button b = (LangLa_Button) this.give.children.elementAt(1);
        this.tap(this.give.cx + b.cx + 2, this.give.cy + b.cy + 2);
    }

    @Test
    public void aNameIsSentWithTheItemIndexAndTheDialogCloses() {
        this.send(" Lee ");
        assertEquals(1, Session.gI().vMessage.size());
        // " Lee " goes out trimmed: -90, three zeros, a length of 8, then a 2-byte name length 3,
        // the bytes L e e, and the item index 4 as 2 bytes.
        assertArrayEquals(new byte[] { -90, 0, 0, 0, 8, 0, 0, 3, 'L', 'e', 'e', 0, 4 }, (byte[]) Session.gI().vMessage.elementAt(0));
        // Sending closes the give dialog and leaves the bag on top.
        assertSame(this.bag, this.game.currentDialog());
    }

    @Test
    public void aBlankNameSendsNothingAndTheDialogStays() {
        // A name of spaces only counts as blank.
        this.send("   ");
        assertEquals(0, Session.gI().vMessage.size());
        assertTrue(this.game.currentDialog() instanceof LangLa_phatItem);
    }

    @Test
    public void anExtraGridItemOffersNoGive() {
        Item extra = new Item();
        extra.id = 437;
        extra.TYPE_TEMP = Item.TYPE_EXTEND;
        // The popup for an item of type TYPE_EXTEND has no buttons at all, so it has no give
        // button.
        assertEquals(0, LangLa_ItemPopup.create(this.bag, 0, 0, 32, extra).children.size());
    }
}
