/*
 * The clan dialog's review button asks for page 0, and the -91 reply opens the review list
 * over the clan dialog and fills it; an approve makes the dialog wait (paging is ignored, refresh
 * still goes); a reply with more rows than a page is dropped.
 */
package valvonix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The tests hold every outgoing frame in the Session queue, feed replies straight into
 * GameSrc.onMessage and tap buttons through the real pointer path. They then check the queued
 * bytes and the dialog stack.
 */
public class ClanReviewDialogTest {
    private GameSrc game;
    private LangLa_ClanDialog clan;

    @Before
    public void openClanDialog() {
        mFont.init();
        this.game = GameSrc.gI();
        // Clearing the stack leaves the clan dialog at index 0, which the first test asserts once
        // the review list opens above it.
        this.game.dialogs.clear();
        // Frames queue while the session is connecting; here nothing sends them.
        Session.gI().isConnecting = true;
        Session.gI().vMessage.clear();
        this.clan = new LangLa_ClanDialog(this.game, "Làng Lá Thử", new String[] { "Shisui", "Itachi" });
        this.game.showDialog(this.clan);
    }

    @After
    public void dropQueue() {
        // Session and GameSrc are singletons, so the queue flag, the queue and the dialog stack
        // are reset for the next test.
        Session.gI().isConnecting = false;
        Session.gI().vMessage.clear();
        this.game.dialogs.clear();
    }

    /** A -91 reply: short page, boolean next, ubyte count, count × (int id, utf name). */
    private static Message page(int page, boolean next, int count) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(page);
        out.writeBoolean(next);
        out.writeByte(count);
        for (int i = 0; i < count; i++) {
            // Row ids start at 700, so the first row's approve frame carries int 700 (bytes 0, 0,
            // 2, 188).
            out.writeInt(700 + i);
            out.writeByte(0);
            out.writeUTF("Ứng viên " + i);
        }
        return new Message((byte) -91, bytes.toByteArray());
    }

    /**
     * Builds an expected queued frame: the op byte, three zero bytes, a length byte at index 4
     * (low byte only), then the payload. For example, frame(-91, 0, 0, 0) gives {-91, 0, 0, 0, 3,
     * 0, 0, 0}.
     */
    private static byte[] frame(int op, int... bytes) {
        byte[] f = new byte[5 + bytes.length];
        f[0] = (byte) op;
        f[4] = (byte) bytes.length;
        for (int i = 0; i < bytes.length; i++)
            f[5 + i] = (byte) bytes[i];
        return f;
    }

    /**
     * Returns the first child whose text matches exactly, or null, so a null result can prove that
     * a paging button is absent.
     */
    private static LangLa_Button button(LangLa_Dialog d, String text) {
        for (Object o : d.children)
            if (o instanceof LangLa_Button && ((LangLa_Button) o).text.equals(text))
                return (LangLa_Button) o;
        return null;
    }

    private void tap(LangLa_Dialog d, LangLa_Button b) {
        // Child positions are relative to the dialog, so the dialog's cx/cy is added and 2 pixels
        // more lands inside the button.
        int x = d.cx + b.cx + 2, y = d.cy + b.cy + 2;
        this.game.pointerPressed(x, y);
        this.game.pointerReleased(x, y);
    }

    private Vector sent() {
        return Session.gI().vMessage;
    }

    @Test
    public void reviewButtonAsksAndTheReplyOpensTheListOverTheClanDialog() throws Exception {
        this.tap(this.clan, button(this.clan, "Phê duyệt"));
        assertEquals(1, this.sent().size());
        // Payload is an action byte 0 followed by short page 0.
        assertArrayEquals(frame(-91, 0, 0, 0), (byte[]) this.sent().elementAt(0));

        this.game.onMessage(page(0, true, 2));
        assertEquals(2, this.game.dialogs.size());
        assertSame(this.clan, this.game.dialogs.elementAt(0));
        assertTrue(this.game.currentDialog() instanceof ClanReviewDialog);
        LangLa_Dialog review = this.game.currentDialog();
        int approve = 0, delete = 0;
        // Each child is cast to LangLa_Button, so the list must hold only buttons; each of the two
        // rows adds one Duyệt and one Xóa.
        for (Object o : review.children) {
            String t = ((LangLa_Button) o).text;
            approve += t.equals("Duyệt") ? 1 : 0;
            delete += t.equals("Xóa") ? 1 : 0;
        }
        assertEquals(2, approve);
        assertEquals(2, delete);
        // next = true shows Sau, and page 0 shows no Trước.
        assertTrue(button(review, "Sau") != null);
        assertTrue(button(review, "Trước") == null);

        // A second reply refreshes the open list in place.
        this.game.onMessage(page(1, false, 1));
        assertEquals(2, this.game.dialogs.size());
        // Four children are one row's two buttons plus Trước and Làm mới, so the old rows were
        // replaced rather than appended.
        assertEquals(4, review.children.size());
        assertTrue(button(review, "Trước") != null);
    }

    @Test
    public void anApproveWaitsForTheReplyButRefreshStillGoes() throws Exception {
        // No review tap is made first; the reply alone opens the list.
        this.game.onMessage(page(0, true, 2));
        LangLa_Dialog review = this.game.currentDialog();
        this.tap(review, (LangLa_Button) review.children.elementAt(0));
        assertEquals(1, this.sent().size());
        // Action byte 1 plus the first row's int id 700 = 0x000002BC.
        assertArrayEquals(frame(-91, 1, 0, 0, 0, 0, 2, 188), (byte[]) this.sent().elementAt(0));

        this.tap(review, button(review, "Sau"));
        this.tap(review, (LangLa_Button) review.children.elementAt(1));
        // Both Sau and the row button are ignored while the approve waits, so the queue still
        // holds one frame.
        assertEquals(1, this.sent().size());

        this.tap(review, button(review, "Làm mới"));
        assertEquals(2, this.sent().size());
        // Refresh asks for page 0 even during the wait.
        assertArrayEquals(frame(-91, 0, 0, 0), (byte[]) this.sent().elementAt(1));

        // The reply ends the wait: paging goes again.
        this.game.onMessage(page(0, true, 1));
        this.tap(review, button(review, "Sau"));
        assertEquals(3, this.sent().size());
        // After the wait ends, Sau asks for page 1: action 0, short 1.
        assertArrayEquals(frame(-91, 0, 0, 1), (byte[]) this.sent().elementAt(2));
    }

    @Test
    public void aReplyWithMoreRowsThanAPageIsDropped() throws Exception {
        // Six rows exceed a page, so the reply is dropped and no review dialog opens; the five
        // rows on 144 are accepted.
        this.game.onMessage(page(0, false, 6));
        assertEquals(1, this.game.dialogs.size());
        assertSame(this.clan, this.game.currentDialog());

        this.game.onMessage(page(0, false, 5));
        LangLa_Dialog review = this.game.currentDialog();
        assertTrue(review instanceof ClanReviewDialog);
        this.game.onMessage(page(1, false, 6));
        // The page-1 reply is dropped too, so the list keeps five rows × 2 buttons plus Làm mới =
        // 11 children, and no Trước appears.
        assertEquals(11, review.children.size());
        assertTrue(button(review, "Trước") == null);
    }
}
