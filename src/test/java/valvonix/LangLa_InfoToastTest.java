/*
 * A notice from the server (op 9) is queued on the toast and shown for its duration; the
 * toast merges amounts of the same kind and messages that share their first eight characters; it is
 * drawn above the open dialogs.
 */
package valvonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;

import com.tgame.model.Caption;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.mockito.InOrder;
import org.mockito.Mockito;

/**
 * Drives the LangLa_InfoToast singleton directly or through GameSrc.onMessage, reading its queue
 * and current entry after each step.
 */
public class LangLa_InfoToastTest {
    private LangLa_InfoToast toast;

    @Before
    public void reset() {
        mFont.init();
        this.toast = LangLa_InfoToast.getInstance();
        // The singleton keeps its queue and current entry across tests, so both are cleared here.
        this.toast.queue.clear();
        this.toast.current = null;
    }

    /**
     * Op 9 payload: a byte 0, the UTF text, then an int colour.
     */
    private static Message notice(String text, int color) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(0);
        out.writeUTF(text);
        out.writeInt(color);
        return new Message((byte) 9, bytes.toByteArray());
    }

    private String queued(int i) {
        return ((LangLa_InfoEntry) this.toast.queue.elementAt(i)).text;
    }

    @Test
    public void serverNoticeIsShownForItsDuration() throws Exception {
        GameSrc.gI().onMessage(notice("Máy chủ bảo trì lúc 22h", -2560));
        assertEquals(1, this.toast.queue.size());
        // The first update moves the queued entry to current and empties the queue.
        this.toast.update();
        assertNotNull(this.toast.current);
        assertEquals("Máy chủ bảo trì lúc 22h", this.toast.current.text);
        assertEquals(-2560, this.toast.current.color);
        assertEquals(80, this.toast.current.duration);
        for (int i = 1; i < 79; i++) {
            this.toast.update();
        }
        // After 79 updates in all, the entry is still shown; the 80th update clears it.
        assertNotNull(this.toast.current);
        this.toast.update();
        assertNull(this.toast.current);
        assertEquals(0, this.toast.queue.size());
    }

    @Test
    public void amountsOfOneKindAddUpAndOtherKindsAreAppended() {
        String p = Caption.amountPrefix;
        this.toast.addMessage(p + " 1.200 Bạc", null, -1);
        this.toast.addMessage(p + " 300 Bạc", null, -1);
        assertEquals(1, this.toast.queue.size());
        // 1.200 and 300 add up to 1.500, written with a dot between thousands.
        assertEquals(p + " 1.500 Bạc", queued(0));
        this.toast.addMessage(p + " 2 Vàng", null, -1);
        // A different kind is appended after a comma to the same entry.
        assertEquals(p + " 1.500 Bạc, 2 Vàng", queued(0));
        // Another colour is another entry.
        this.toast.addMessage(p + " 5 Bạc", null, -65536);
        assertEquals(2, this.toast.queue.size());
    }

    @Test
    public void samePrefixAppendsTheTailAndContainedTextIsDropped() {
        this.toast.addMessage("Received 5 gold", null, -1);
        this.toast.addMessage("Received 7 gems", null, -1);
        assertEquals(1, this.toast.queue.size());
        // Both texts start with "Received", so only the tail after those eight characters is
        // appended.
        assertEquals("Received 5 gold, 7 gems", queued(0));
        this.toast.addMessage("7 gems", null, -1);
        // Text already inside the queued entry adds nothing.
        assertEquals(1, this.toast.queue.size());
        this.toast.addMessage("Short", null, -1);
        // "Short" shares no eight-character start, so it becomes a new entry.
        assertEquals(2, this.toast.queue.size());
    }

    @Test
    public void theNoticeIsDrawnAboveTheOpenDialogs() throws Exception {
        Headless.start();
        DataCenter.gI().readArrDataGame(false); // the player's rig
        Graphics g = Mockito.mock(Graphics.class);
        GameSrc game = GameSrc.gI();
        // This dialog only sets a marker colour, so the order of calls on the mock shows what is
        // painted first.
        game.showDialog(new LangLa_Dialog() {
            @Override
            public void paintAll(Graphics graphics) {
                graphics.setColor(0x123456);
            }
        });
        game.onMessage(notice("Đã nhận nhiệm vụ 1.", -1));
        this.toast.update();
        game.paintAll(g);
        game.dialogs.clear();
        InOrder order = Mockito.inOrder(g);
        order.verify(g).setColor(0x123456);
        // The toast's fill at (-10, -8) comes after the dialog's marker, so the toast is painted
        // over the dialogs.
        order.verify(g).fillRect(eq(-10), eq(-8), anyInt(), anyInt());
    }
}
