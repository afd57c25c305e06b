/*
 * The reply to function 98 (op 8, panel 1) opens the item box; the box action sends -82 only
 * once confirmed; the grid follows the box size.
 */
package valvonix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.tgame.model.Caption;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class LangLa_ItemBoxDialogTest {
    /**
     * The game is the shared GameSrc.gI() singleton, so dialogs and session state carry over
     * between tests; the setup and teardown clear them each time.
     */
    private final GameSrc game = GameSrc.gI();
    private LangLa_ItemBoxDialog box;

    @Before
    public void openBox() throws Exception {
        this.game.dialogs.clear();
        DataCenter.gI().currentScreen = this.game;
        // With isConnecting set, sent frames stay queued in vMessage where the tests read them,
        // and the teardown turns it off again.
        Session.gI().isConnecting = true;
        Session.gI().vMessage.clear();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // The reply body is a byte 1, a true flag, four ints and a count of 35 followed by 35
        // shorts of -1; the grid test expects 4 rows for this reply.
        out.writeByte(1);
        out.writeBoolean(true);
        for (int v : new int[] { 3, 150, 20, 7 })
            out.writeInt(v);
        out.writeShort(35);
        for (int i = 0; i < 35; i++)
            out.writeShort(-1);
        this.game.onMessage(new Message((byte) 8, bytes.toByteArray()));
        // The cast throws if the op 8 reply opened some other dialog, so every test starts from an
        // item box.
        this.box = (LangLa_ItemBoxDialog) this.game.currentDialog();
    }

    @After
    public void dropQueue() {
        Session.gI().isConnecting = false;
        Session.gI().vMessage.clear();
        this.game.dialogs.clear();
    }

    /**
     * Presses and releases 2 px inside the first child button whose text matches, adding the
     * dialog origin to the button offset; no match taps nothing, and a child that is not a
     * LangLa_Button makes the cast throw.
     */
    private void tap(LangLa_Dialog d, String text) {
        for (Object o : d.children) {
            LangLa_Button b = (LangLa_Button) o;
            if (text.equals(b.text)) {
                this.game.pointerPressed(d.cx + b.cx + 2, d.cy + b.cy + 2);
                this.game.pointerReleased(d.cx + b.cx + 2, d.cy + b.cy + 2);
                return;
            }
        }
    }

    /**
     * Returns the list of the touch area with id 5001, or null when the box has none, which makes
     * the row assertions throw.
     */
    private LangLa_ListView grid() {
        for (Object o : this.box.getCommands())
            if (((LangLa_TouchArea) o).id == 5001)
                return ((LangLa_TouchArea) o).list;
        return null;
    }

    @Test
    public void theConfirmedBoxActionSendsMinus82() {
        this.tap(this.box, Caption.boxActionText);
        assertEquals(0, Session.gI().vMessage.size());
        this.tap(this.game.currentDialog(), "OK");
        assertEquals(1, Session.gI().vMessage.size());
        // The frame is -82, three zero bytes and a zero payload length, the same layout that
        // frame() in LangLa_craftTest builds.
        assertArrayEquals(new byte[] { -82, 0, 0, 0, 0 }, (byte[]) Session.gI().vMessage.elementAt(0));
    }

    @Test
    public void theGridIsRebuiltWhenTheBoxSizeChanges() {
        assertEquals(4, this.grid().rows);
        // 45 empty slots replace the box array, and update() must rebuild the grid from that new
        // size, giving 5 rows where 35 gave 4.
        Char.gI().arrItemBox = new Item[45];
        this.box.update();
        assertEquals(5, this.grid().rows);
    }
}
