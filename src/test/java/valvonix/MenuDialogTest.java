/*
 * An NPC menu's leaf sends 53 (npc, index) three frames after the tap; a submenu pick sends
 * parent and index (-25 for code 30000); both coin entries add the entry that opens TopUpDialog.
 */
package valvonix;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.tgame.model.Caption;

/**
 * The tests drive GameSrc through onMessage, pointer events and updateAll, then read the outgoing
 * frames queued in Session's vMessage.
 */
public class MenuDialogTest {
    GameSrc game = GameSrc.gI();
    /**
     * Both fields hold singletons, so dialogs and queued frames would carry over between tests if
     * stop did not clear them.
     */
    Vector sent = Session.gI().vMessage;

    @Before
    public void start() {
        System.setProperty("langla.web", "false"); // no QR download
        mFont.init();
        DataCenter.gI().currentScreen = game;
        Session.gI().isConnecting = true; // frames stay queued
        sent.clear();
    }

    @After
    public void stop() {
        System.clearProperty("langla.web");
        Session.gI().isConnecting = false;
        sent.clear();
        // Clearing the dialogs makes currentDialog start empty for the next test.
        game.dialogs.clear();
    }

    /**
     * The built payload is the npc short, then for op 23 only the short 30000, then an empty
     * string in the 0-prefixed form (a 0 and a zero two-byte length), the option count, and each
     * option as a 0 byte followed by writeUTF.
     */
    void menu(int op, int npc, String... options) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(npc);
        if (op == 23)
            out.writeShort(30000);
        out.write(new byte[3]); // utf ""
        out.writeByte(options.length);
        for (String o : options) {
            out.writeByte(0);
            out.writeUTF(o);
        }
        game.onMessage(new Message((byte) op, bytes.toByteArray()));
    }

    /** Taps row i (rows start 34 px down) and runs n frames. */
    void pick(int row, int n) {
        LangLa_Dialog d = game.currentDialog();
        // A tap lands 30 px in from the left and 42 + row * 17 px down, so it is 8 px into a 17 px
        // row; row 2, for example, is hit at cy + 76.
        game.pointerPressed(d.cx + 30, d.cy + 42 + row * 17);
        game.pointerReleased(d.cx + 30, d.cy + 42 + row * 17);
        // The post-decrement runs exactly n frames, and n = 0 runs none.
        while (n-- > 0)
            game.updateAll();
    }

    @Test
    public void aLeafSends53OnTheThirdFrame() throws Exception {
        menu(4, 7, "Chế tạo đồ", "Tin tức");
        // Row 1 is "Tin tức". After two frames nothing is queued yet, and the third updateAll
        // sends the frame.
        pick(1, 2);
        assertEquals(0, sent.size());
        game.updateAll();
        // The frame is opcode 53, the big-endian length 3, npc 7 as a short, then index 1.
        assertArrayEquals(new byte[] { 53, 0, 0, 0, 3, 0, 7, 1 }, (byte[]) sent.get(0));
        assertNull(game.currentDialog());
    }

    @Test
    public void aSubmenuPickSendsParentAndIndex() throws Exception {
        // Tapping row 1 opens that entry's submenu. The later tap on row 2 sends parent 1 and
        // index 2 for npc 0 under a length of 4.
        menu(4, 0, "Chế tạo đồ", "Nâng cấp,Lục Đạo,Thiên Đạo,Võ Cực");
        pick(1, 3);
        assertEquals(0, sent.size());
        pick(2, 3);
        assertArrayEquals(new byte[] { 53, 0, 0, 0, 4, 0, 0, 1, 2 }, (byte[]) sent.get(0));
        // Row 0 opens the submenu and row 1 of it is picked; the frame reaches sent index 1
        // because the earlier frame is still queued.
        menu(23, 2, "Đổi,Bạc,Vàng");
        pick(0, 3);
        pick(1, 3);
        assertArrayEquals(new byte[] { -25, 0, 0, 0, 4, 0, 2, 0, 1 }, (byte[]) sent.get(1));
    }

    @Test
    public void bothCoinEntriesGetTheTopUpEntry() throws Exception {
        String[] one = { "Đổi coin sang bạc", "Xem giờ" };
        // When only one of the two coin entries is present, append returns the same array
        // unchanged.
        assertSame(one, TopUpMenu.append(one));
        menu(23, 2, "Đổi coin sang bạc", "Kiểm tra coin");
        // With both coin entries present, a third row appears at index 2. Tapping it opens
        // TopUpDialog locally and sends nothing.
        pick(2, 3);
        assertTrue(game.currentDialog() instanceof TopUpDialog);
        assertEquals(0, sent.size());
    }

    @Test
    public void viewInfoShowsTheDetailsAndTheLocalConfirmationRunsItsCommand() throws Exception {
        Char shisui = new Char();
        shisui.name = "Shisui";
        game.showDialog(new MenuDialog(game, "Shisui", Caption.playerMenu, GameSrc.PLAYER_MENU, shisui));
        pick(0, 3);
        // The view-info pick sends opcode 13 with a payload of 10 bytes that ends with the
        // target's name.
        assertArrayEquals(new byte[] { 13, 0, 0, 0, 10, 0, 0, 0, 6, 'S', 'h', 'i', 's', 'u', 'i' }, (byte[]) sent.get(0));
        game.onMessage(new Message((byte) 26, new byte[] { 3, 1, 0, 0, 4, 'H', 'P', ' ', '9' }));
        // The op 26 reply replaces the menu with a PlayerPanel, and the reply's text is its first
        // line.
        assertEquals("HP 9", ((PlayerPanel) game.currentDialog()).lines.get(0));
        game.dialogs.clear();
        // Command 902 does not send on the pick; it shows a local confirmation dialog, and only
        // that dialog's OK sends.
        game.showDialog(new MenuDialog(game, "", new String[] { "Xác nhận thao tác" }, new int[] { 902 }));
        pick(0, 3);
        LangLa_Dialog d = game.currentDialog();
        LangLa_Button ok = LangLa_craftTest.button(d, "OK");
        // Each tap lands 2 px inside the OK button's corner. The button's coordinates are relative
        // to the dialog, so the dialog's position is added to them.
        game.pointerPressed(d.cx + ok.cx + 2, d.cy + ok.cy + 2);
        game.pointerReleased(d.cx + ok.cx + 2, d.cy + ok.cy + 2);
        // The confirmation's frame is at index 1 because the view-info frame is still queued.
        assertArrayEquals(new byte[] { 21, 0, 0, 0, 2, 11, -81 }, (byte[]) sent.get(1));
    }
}
