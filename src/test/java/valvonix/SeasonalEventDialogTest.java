/*
 * The event NPC's dialog sends 53 (npc, action, amount index) from a craft row; of the text
 * popups it takes the ranking and the points rows by their rules, others show as text popups.
 */
package valvonix;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Each test opens the dialog from an op 4 menu for npc 59, then checks the frames it sends or its
 * private parsed state.
 */
public class SeasonalEventDialogTest {
    GameSrc game = GameSrc.gI();
    /**
     * The dialog set by open() is the target of tap and of the field reads.
     */
    SeasonalEventDialog d;

    @Before
    public void open() throws Exception {
        mFont.init();
        DataCenter.gI().currentScreen = game;
        Session.gI().isConnecting = true; // frames stay queued
        Session.gI().vMessage.clear();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(59);
        out.write(new byte[3]); // utf ""
        // There are seven options, and each is written as a 0 byte followed by writeUTF.
        out.writeByte(7);
        for (String o : new String[] { "Làm vớ,x1", "Làm găng tay,x1", "Nhận nhiệm vụ,1", "BXH Top Làm Vớ",
                "Kiểm tra điểm", "Đổi điểm,1", "sách" }) {
            out.writeByte(0);
            out.writeUTF(o);
        }
        game.onMessage(new Message((byte) 4, bytes.toByteArray()));
        // The cast fails the setup if this menu does not open a SeasonalEventDialog.
        d = (SeasonalEventDialog) game.currentDialog();
    }

    @After
    public void stop() {
        Session.gI().isConnecting = false;
        Session.gI().vMessage.clear();
        game.dialogs.clear();
    }

    void tap(int x, int y) {
        game.pointerPressed(d.cx + x, d.cy + y);
        game.pointerReleased(d.cx + x, d.cy + y);
    }

    /**
     * The private fields are read by reflection, so the tests check parsed values without needing
     * accessors.
     */
    Object field(String name) throws Exception {
        Field f = SeasonalEventDialog.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(d);
    }

    @Test
    public void aCraftRowSends53WithTheCycledAmount() {
        tap(20, d.height - 15); // "Số: x1" becomes x10
        tap(d.width - 40, 51 + 52 + 20); // row 1 (gloves) starts 51 + 52 px down, "Làm" 16..35 px in
        // The frame is opcode 53 with length 4, then npc 59, action 1 for the gloves row, and
        // amount index 1 for x10.
        assertArrayEquals(new byte[] { 53, 0, 0, 0, 4, 0, 59, 1, 1 }, (byte[]) Session.gI().vMessage.get(0));
    }

    @Test
    public void receiveTakesTheRankingAndThePointsOnly() throws Exception {
        // Each ranking line is trimmed and blank lines are dropped.
        game.textPopup("Bảng xếp hạng SK", "1. Naruto - 52000\n  \n 2. Sakura - 9000 ");
        assertArrayEquals(new String[] { "1. Naruto - 52000", "2. Sakura - 9000" }, (String[]) field("ranking"));
        game.textPopup("Bảng xếp hạng SK", " ");
        // A text with nothing in it stores a single placeholder line.
        assertArrayEquals(new String[] { "Chưa có người chơi." }, (String[]) field("ranking"));
        game.textPopup("Bảng điểm SK của bạn:", "Điểm sự kiện: 13010\nChưa có quà\nĐiểm tiêu xài: 800");
        // Only the two points lines are kept: the event points get dot thousands separators, and
        // the two are joined with "  ·  ".
        assertEquals("Điểm sự kiện: 13.010  ·  Điểm tiêu xài: 800", field("points"));
        assertEquals(800L, field("spendPoints"));
        // These two titles are absorbed, so the dialog opens no popup of its own.
        assertNull(d.popup);
        game.textPopup("Tin tức", "Sự kiện mùa đông");
        // Any other title still opens an ordinary text popup.
        assertTrue(d.popup instanceof LangLa_TextPopup);
    }
}
